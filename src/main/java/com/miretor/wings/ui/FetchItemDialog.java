/*
 * Collects a shop name, item name, optional description, approximate price and photos for a fetch
 * item inside a MaterialDialog, then hands the result to a listener. Each input field is watched
 * for both edits and focus changes. Both paths re-check the three mandatory fields and show or
 * hide the done button, and focus changes also recolour hints, labels and the left icon. The
 * dialog itself only reports onAddImage, and photos arrive from outside through addPhoto.
 * onCreateDialog must run before addPhoto or any watcher, because it binds the views and stores
 * the inflater they use.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yuborexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FetchItemDialog extends DialogFragment {
    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.et_shop_name)
    TextInputEditText etShopName;
    @BindView(R.id.ti_shop_name)
    TextInputLayout tiShopName;
    @BindView(R.id.et_item_name)
    TextInputEditText etItemName;
    @BindView(R.id.ti_item_name)
    TextInputLayout tiItemName;
    @BindView(R.id.et_description)
    TextInputEditText etDescription;
    @BindView(R.id.ti_description)
    TextInputLayout tiDescription;
    @BindView(R.id.et_price)
    TextInputEditText etPrice;
    @BindView(R.id.ti_price)
    TextInputLayout tiPrice;
    @BindView(R.id.tv_add_image)
    TextView tvAddImage;
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;
    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;

    /**
     * Built lazily by the getters and then reused for every show or hide of the done button.
     */
    private ScaleAnimation fadeInAnimation;
    private ScaleAnimation fadeOutAnimation;
    private LayoutInflater inflater;
    /**
     * Mirrors the photo views inside llPhotos, and its size drives updatePhotoLimit, so every add
     * and remove must change both together.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();
    private FetchItemDialog.OnFetchItemClickListener listener;
    /**
     * Null until setFetchItem is called or submit creates one; submit writes into whichever object
     * is held here.
     */
    private FetchItem fetchItem;


    /**
     * Allows the done action only when shop name, item name and price are all non-empty;
     * description is optional. It returns that verdict after showing or hiding the fab. When the
     * fab is already in the matching state nothing changes, so repeated calls on every keystroke
     * don't restart the animation.
     */
    private boolean updateDoneButton(){
        boolean enable = true;

        //check for mandatory fields
        if(!hasText(etShopName.getText())){
            enable = false;
        }

        if(!hasText(etItemName.getText())){
            enable = false;
        }

        if(!hasText(etPrice.getText())){
            enable = false;
        }


        //update fab
        if(enable){
            // The fab is made visible before the scale-in starts, so the animation has a shown
            // view to play on.
            if(fabDone.getVisibility() != View.VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        }else{
            if(fabDone.getVisibility() != View.GONE) {
                // The scale-out starts before the fab is hidden, so it can play while the fab
                // leaves.
                fabDone.startAnimation(getFadeOutAnimation());
                ViewUtils.setGone(fabDone, true);
            }
        }
        return enable;
    }

    /**
     * Called from a photo's delete listener; removing the view from both the layout and the list
     * keeps them in step before the limit is recomputed.
     */
    private void removePhoto(MyPhotoView photoView){
        llPhotos.removeView(photoView);
        photoViews.remove(photoView);
        updatePhotoLimit();
    }

    /**
     * Runs on both gaining and losing focus, so moving between fields also re-checks the done
     * button.
     */
    private void onHintFocusChanged(TextInputEditText editText,TextInputLayout inputLayout, View v, boolean hasFocus) {
        //update done button
        updateDoneButton();
        updateFieldColors(editText, hasFocus, inputLayout);
    }

    /**
     * An empty field gets a neutral hint while focused, and a red hint with the error label style
     * once focus leaves, so a skipped field stays marked until text is entered. Example: tap the
     * price field, leave it blank and tap elsewhere, and its hint turns red.
     */
    private void updateFieldColors(TextInputEditText editText, boolean hasFocus, TextInputLayout inputLayout) {
        if (!hasText(editText.getText())) {
            if (hasFocus) {
                //focused and empty
                editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
                inputLayout.setHintTextAppearance(R.style.TextLabel);
            } else {
                editText.setHintTextColor(getContext().getResources().getColor(R.color.back_background_red));
                inputLayout.setHintTextAppearance(R.style.ErrorTextLabel);
            }
        }else{
            // With text present only the hint colour is reset; any label style set earlier is left
            // as it was.
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }

        if (hasFocus) {
            //focused
            //tint the left drawable of the edit text
            Drawable drawable = editText.getCompoundDrawables()[0];
            // mutate gives this field its own drawable state, so the colour filter does not tint
            // other views that share the same icon resource.
            if (drawable != null && drawable.mutate() != null) {
                editText.setTextColor(getContext().getResources().getColor(R.color.r_bar_color));
                drawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.r_bar_color), PorterDuff.Mode.SRC_ATOP);
            }
        }else{
            //not focused
            //tint the left drawable of the edit text
            Drawable drawable = editText.getCompoundDrawables()[0];
            if (drawable != null && drawable.mutate() != null) {
                editText.setTextColor(getContext().getResources().getColor(R.color.menu_item_text));
                drawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.menu_item_text), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Only resets the hint once text exists; the empty case is left to the focus handler, so
     * clearing all text while focused turns nothing red until focus leaves.
     */
    private void onTextEdited(EditText editText, Editable s){
        //update done button
        updateDoneButton();


        //for different hint colors
        if(s.length() > 0){
            editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }

    }

    /**
     * Hooks one field to both a text watcher and a focus listener; both capture the field, so each
     * reports on itself.
     */
    private void watchField(TextInputEditText editText,final TextInputLayout inputLayout, Drawable drawable){
        editText.addTextChangedListener(new TextWatcherAdapter() {


            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);

                //update done button
                updateDoneButton();
                FetchItemDialog.this.onTextEdited(editText, s);
            }
        });

        editText.setOnFocusChangeListener((v, hasFocus) -> onHintFocusChanged(editText, inputLayout, v, hasFocus));
    }

    /**
     * Dismisses once the price parses, then writes the fields into the item given by setFetchItem,
     * or into a new one. An edit therefore changes that same object before onSave.
     */
    private void submit(){
            // On success this is overwritten, and the catch returns, so ZERO is never saved.
            // BigDecimal.valueOf uses the double's shortest string form, so 0.1 stays 0.1 rather
            // than its long binary expansion.
            BigDecimal decApprox = BigDecimal.ZERO;
            try{
                // Parsing goes through a double, so "12.50" becomes 12.5 and "1e3" becomes 1000.0.
                // Text that is not a number, such as ".", keeps the dialog open with an error shown.
                decApprox = BigDecimal.valueOf(Double.valueOf(etPrice.getText().toString()));
            }catch(NumberFormatException e){
                e.printStackTrace();
                tiPrice.setError(getString(R.string.invalid_price));
                return;
            }
            // Clears an error left by an earlier failed attempt.
            tiPrice.setError(null);

            // Dismissal comes before the item is filled in and reported, so onSave runs while the
            // dialog is already closing.
            dismiss();
            //create the fetch item
            if(fetchItem==null) {
                fetchItem = new FetchItem();
            }
            fetchItem.setShopName(etShopName.getText().toString());
            fetchItem.setName(etItemName.getText().toString());
            // The description is stored as typed, including an empty string when left blank.
            fetchItem.setDesc(etDescription.getText().toString());

            fetchItem.setApproxPrice(decApprox);
            if(listener!=null){
                listener.onSave(fetchItem);
            }
    }

    @OnClick(R.id.tv_add_image)
    public void addImage(View view){
        if(listener!=null) {
            listener.onAddImage();
        }
    }

    @OnClick(R.id.iv_close)
    public void close(View view){
        if(listener!=null) {
            listener.onClose();
        }
        dismiss();
    }


    /**
     * Scales from 0 to full size around the view's centre over 200 ms. fillAfter false leaves no
     * transform once the animation ends, which suits a view that is now fully shown.
     */
    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {

            fadeInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fadeInAnimation.setDuration(200);
            fadeInAnimation.setFillAfter(false);
        }
        return fadeInAnimation;
    }


    /**
     * Mirror of the fade-in, scaling from 1 to 0 around the centre. The fab is set gone right
     * after, so the missing fill does not bring it back into view.
     */
    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setFillAfter(false);
        }
        return fadeOutAnimation;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.fetch_item_dialog_layout, null);
        ButterKnife.bind(FetchItemDialog.this, dialogView);

        final Dialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).autoDismiss(false).build();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, tvAddImage, etShopName,etItemName, etDescription, etPrice);




        //watch input fields
        watchField(etShopName, tiShopName, getResources().getDrawable(2131231585));
        watchField(etItemName, tiItemName, getResources().getDrawable(2131231375));
        watchField(etDescription, tiDescription, getResources().getDrawable(2131231371));
        watchField(etPrice, tiPrice, getResources().getDrawable(2131231369));


        return dialog;
    }

    /**
     * Needs onCreateDialog to have run, since it uses the stored inflater and the bound llPhotos.
     * Each new view gets a delete listener that removes it again, and the limit is re-checked
     * after every add.
     */
    public void addPhoto(FileUploadData data){
        MyPhotoView photoView = (MyPhotoView) inflater.inflate(R.layout.photo_view, null);
        photoView.bind(data, true);

        photoViews.add(photoView);
        llPhotos.addView(photoView);
        llPhotos.requestLayout();

        photoView.setOnDeleteListener(() -> removePhoto(photoView));

        updatePhotoLimit();
    }

    /**
     * TextUtils.isEmpty treats both null and zero length as empty, so a field with no Editable
     * counts as missing.
     */
    private boolean hasText(Editable text){
        return(!TextUtils.isEmpty(text));
    }

    /**
     * Add-image stays enabled while 0 to 3 photos are attached. At 4 it is disabled, and deleting
     * one enables it again.
     */
    private void updatePhotoLimit(){
        tvAddImage.setEnabled(photoViews.size() <= 3);
    }

    @OnClick(R.id.fab_done)
    void done(View view){
        submit();
    }

    /**
     * Pass an existing item to have submit change it in place; without one, submit creates a fresh
     * item.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setListener(OnFetchItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * onSave gets the filled item after dismissal, onClose comes only from the close icon, and
     * onAddImage reports a tap on the add-image text.
     */
    public interface OnFetchItemClickListener{
        void onSave(FetchItem item);
        void onClose();
        void onAddImage();
    }

}
