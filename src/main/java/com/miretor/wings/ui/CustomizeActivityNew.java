/*
 * Lets the user set extra options on an order passed in through the launching intent (a note,
 * fragility, item value, photos, who pays, what to do if the recipient is away, and a promo code)
 * and returns the updated order as the "order" extra with RESULT_OK on submit. onCreate reads the
 * order, builds the payer and recipient spinners, whose listeners lock each other for certain
 * choices, restores the saved note, item value, photos and fragility, and starts promo validation.
 * Photos move from the chooser dialog through onActivityResult and handleFilePath to uploadPhoto.
 * A successful upload adds a MyPhotoView to both photoViews and llPhotos, and submitOrder later
 * reads those views back. Promo state is shared by the validatePromoCode callbacks, the promo
 * dialog and the clear icon through promoCod, promoApplied and hasSavedPromo.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.FileUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

/**
 * Acts as the click listener for every view registered near the end of onCreate, so onClick
 * dispatches by view id; the ListCallback method it also implements does nothing.
 */
public class CustomizeActivityNew extends DialogFragmentActivity implements View.OnClickListener, MaterialDialog.ListCallback {

    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.firstWatcherLayout)
    LinearLayout firstWatcherLayout;
    @BindView(R.id.promoCodTitleHint)
    TextView promoCodTitleHint;
    @BindView(R.id.promoCodeLayout)
    LinearLayout promoCodeLayout;
    @BindView(R.id.promoIconImage)
    ImageView promoIcon;
    @BindView(R.id.promo_code)
    TextView tvPromoCode;
    @BindView(R.id.promoSubTitleApply)
    TextView promoSubTitleApply;
    @BindView(R.id.promoDiscountTitleApply)
    TextView promoDiscountTitleApply;
    @BindView(R.id.recipient_list_title)
    TextView recipientListTitle;
    @BindView(R.id.titlePromo)
    TextView tvTitlePromo;
    @BindView(R.id.descriptionPromo)
    TextView tvDescriptionPromo;
    @BindView(R.id.promo_code_error)
    TextView tvPromoCodeError;
    @BindView(R.id.promo_code_validity)

    ImageView ivPromoCodeValidity;

    @BindView(R.id.promoTitleApply)
    TextView promoTitleApply;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.promoDiscountApply)
    TextView promoDiscountApply;

    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.btnSubmit)
    Button buttonOrder;

    @BindView(R.id.paymentDoneByRow)
    CardView paymentDoneByRow;
    @BindView(R.id.promotionCodeRow)
    CardView promotionCodeRow;

    @BindView(R.id.payerList)
    Spinner payerList;
    @BindView(R.id.recipientList)
    Spinner recipientList;

    @BindView(R.id.btnAddPhoto)
    FloatingActionButton btnAddPhoto;

    @BindView(R.id.tvAddNotes)
    TextView tvAddNotes;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;

    @BindView(R.id.fragileRow)
    RelativeLayout fragileRow;
    @BindView(R.id.itemDescriptionLayout)
    RelativeLayout itemDescriptionLayout;

    @BindView(R.id.popupPromoCodLayout)
    RelativeLayout popupPromoCodLayout;

    @BindView(R.id.detailsPromoCod)
    LinearLayout detailsPromoCod;
    @BindView(R.id.image_fragile)
    ImageView image_fragile;

    @BindView(R.id.card_referenceId)
    CardView card_referenceId;

    @BindView(R.id.et_reference)
    MaterialEditText et_reference;

    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;
    /**
     * Holds the photo views on screen; photoViews lists the same views so they can be counted and
     * read back on submit.
     */
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;

    /**
     * Taken from the "order" extra in onCreate, changed by most handlers here, and handed back in
     * submitOrder; later code dereferences it without checks.
     */
    private OrderNew order;


    /**
     * Target Uri given to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when the
     * result intent carries no data Uri.
     */
    private Uri cameraUri;
    /**
     * Photos now shown, both restored from order.getPhotos() and newly uploaded; its size decides
     * whether the add button shows, and submitOrder builds the photo and attachment lists from it.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();
    /**
     * Stays CASH in this code; written to the order on submit and checked before the recipient
     * listener re-enables payerList.
     */
    private PaymentType paymentType = PaymentType.CASH;
    /**
     * Grows by the removed promo's discount when the user clears an applied promo, then is floored
     * at zero; for example 0 plus a discount of 15 gives 15.
     */
    private double adjustment = 0.0D;
    /**
     * Discount of the most recent successful validation response; shown as the amount for
     * free_order promos and added to adjustment when such a promo is cleared.
     */
    private double promoDiscount = 0.0D;
    /**
     * Set to true in onCreate; when false the payment and promo rows are hidden, no promo
     * validation starts and submitOrder uses SENDER as payer.
     */
    private Boolean payerEnabled = Boolean.TRUE;
    /**
     * Starts empty, is replaced in onCreate by the code saved in preferences (which may be null)
     * and later by each non-null validation response.
     */
    private PromoCod promoCod = new PromoCod();
    /**
     * True while a promo restored from preferences is being checked. It picks the "restore saved
     * code" branches in the validatePromoCode callbacks and is cleared once that promo is applied
     * or removed, or another code is validated.
     */
    private boolean hasSavedPromo = false;
    /**
     * Mirrors the order's fragile flag; restored in onCreate and flipped by tapping fragileRow.
     */
    private boolean isFragile = false;
    /**
     * True once a validation response has been applied to the screen; the clear icon and the
     * dialog's dismiss action undo a promo only while it is true.
     */
    private Boolean promoApplied = Boolean.FALSE;


    /**
     * A null path only toasts and stops. The file is passed to ImageUtils.compressAndRotate with
     * 600 by 600 before upload.
     */
    private void handleFilePath(String filePath, final int attachmentType) {

        if (filePath == null) {
            ToastUtils.showInfoMessage(this, "Could not find the filepath of the selected file");
            return;
        }
        final File file = new File(filePath);

        File scaledFile = ImageUtils.compressAndRotate(file, 600, 600);
        uploadPhoto(scaledFile);
    }


    /**
     * Hides the add button once there are more than three photos: with 3 it stays visible, with 4
     * it is hidden. It is called after every add and remove so the button follows the list.
     */
    private void updateAddPhotoButton() {
        if (photoViews.size() > 3) {
            ViewUtils.setGone(btnAddPhoto, true);
        } else {
            ViewUtils.setGone(btnAddPhoto, false);
        }
    }

    /**
     * Shows or hides both rows together according to payerEnabled; called once at the end of
     * onCreate.
     */
    private void updatePaymentRows() {
        if (payerEnabled) {
            ViewUtils.setGone(paymentDoneByRow, false);
            ViewUtils.setGone(promotionCodeRow, false);
        } else {
            ViewUtils.setGone(paymentDoneByRow, true);
            ViewUtils.setGone(promotionCodeRow, true);
        }
    }

    /**
     * Used as the delete action of restored photos; it removes the view from both the container
     * and the list, so submitOrder no longer sends it, and the add button may reappear.
     */
    private void removePhoto(MyPhotoView view) {

        llPhotos.removeView(view);
        photoViews.remove(view);
        updateAddPhotoButton();
    }

    /**
     * Writes the note to the order and copies it into tvAddNotes, which showNoteDialog reads to
     * prefill the editor next time.
     */
    private void saveNote(EditText editReview, MaterialDialog dialog, DialogAction which) {
        order.setNote(editReview.getText().toString());
        tvAddNotes.setText(order.getNote());
        ApiUtils.hideKeyboard(editReview);
    }

    /**
     * Leaves the order's note unchanged and only hides the keyboard and closes the dialog.
     */
    private static void cancelNote(EditText editReview, MaterialDialog dialog, DialogAction which) {
        ApiUtils.hideKeyboard(editReview);
        dialog.dismiss();
    }


    /**
     * Prefills the editor with the current note when one exists, focuses it and asks for the soft
     * keyboard. The focus listener added after show() makes the dialog window keep the keyboard
     * visible each time the field regains focus.
     */
    private void showNoteDialog() {

        final View dialogView = getLayoutInflater().inflate(R.layout.edit_word_dialog, null);
        final EditText editReview = (EditText) dialogView.findViewById(R.id.etReview);
        if(!tvAddNotes.getText().toString().isEmpty()){
            editReview.setText(tvAddNotes.getText().toString());
        }

        editReview.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editReview, InputMethodManager.SHOW_IMPLICIT);
        final MaterialDialog wordDialog = new MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) ->saveNote(editReview,dialog,which))
                .onNegative((dialog, which) ->cancelNote(editReview,dialog,which))
                .build();
        wordDialog.show();


        editReview.setOnFocusChangeListener((v, hasFocus) -> {
            onSoftInputFocus(wordDialog, v, hasFocus);
        });
    }
    /**
     * Acts only on gaining focus; losing focus leaves the window's soft input mode as it was.
     */
    private static void onSoftInputFocus(MaterialDialog wordDialog, View v, boolean hasFocus) {
        if (hasFocus) {
            wordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void readPromoCode() {
        if (promoCod != null) {
            promoCod.getCode();
        }
    }


    /**
     * Resets the error label and shows the validity icon before opening; the dialog's layout holds
     * the etReview field that onPromoCodeValidate reads, and its two buttons lead to
     * onPromoCodeValidate and onPromoCodeDismiss.
     */
    private void showPromoCodeDialog() {
        tvPromoCodeError.setVisibility(View.GONE);
        ivPromoCodeValidity.setVisibility(View.VISIBLE);
        final MaterialDialog wordDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.edit_promo_code_layout, false)
                .negativeText(R.string.promo_dismiss)
                .positiveText(R.string.promo_validate)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .onNegative((dialog, which) ->onPromoCodeDismiss(dialog,which))
                .onPositive((dialog, which) ->onPromoCodeValidate(dialog,which))
                .build();
        wordDialog.show();
    }

    /**
     * Always clears the code text, hides the icon and the error label; only when a promo is
     * applied does it also remove it from the order and hide the promo details. Unlike the clear
     * icon, it leaves adjustment unchanged.
     */
    private void onPromoCodeDismiss(MaterialDialog dialog, DialogAction which) {
        tvPromoCode.setText((null));
        ivPromoCodeValidity.setVisibility(View.INVISIBLE);
        tvPromoCodeError.setVisibility(View.GONE);
        if(promoApplied) {
            promoApplied = Boolean.FALSE;
            hasSavedPromo= false;
            order.setPromoCod(null);
            tvPromoCodeError.setVisibility(View.GONE);
            tvPromoCode.setText((null));
            detailsPromoCod.setVisibility(View.GONE);
            popupPromoCodLayout.setVisibility(View.GONE);
        }
        // The keyboard is hidden through the field found in the dialog's custom view, before the
        // dialog is dismissed.
        ApiUtils.hideKeyboard(dialog.findViewById(R.id.etReview));
        dialog.dismiss();
    }

    /**
     * Clears hasSavedPromo before validating so the callbacks take the typed-code branches; empty
     * text takes the empty-code branches instead.
     */
    private void onPromoCodeValidate(MaterialDialog dialog, DialogAction which) {

        final MaterialEditText etReview = (MaterialEditText) dialog.findViewById(R.id.etReview);
        String text = etReview.getText().toString();
        hasSavedPromo = false;
        validatePromoCode(text);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",etReview);
        ApiUtils.hideKeyboard(etReview);
        dialog.dismiss();
    }

    /**
     * Required by MaterialDialog.ListCallback; the dialogs built here use their own callbacks, so
     * nothing is handled here.
     */
    @Override
    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {

    }



    /**
     * Runs a GetPromoCodeNewTask for the code and order. Its callbacks pick one of three modes:
     * hasSavedPromo true means a code restored from preferences, an empty code means the check
     * made at screen start, and anything else is a code the user typed.
     */
    private void validatePromoCode(final String micoCod) {
        new GetPromoCodeNewTask(userService, this, micoCod,order) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Any failure first removes the promo from the order and marks it not applied,
                // whichever branch follows.
                detailsPromoCod.setVisibility(View.GONE);
                promoApplied =Boolean.FALSE;
                order.setPromoCod(null);
                // A rejected saved code stays visible with the clear icon and the error label, so
                // the user sees which code failed and can clear it.
                if(hasSavedPromo){
                    ivPromoCodeValidity.setImageResource(R.drawable.ic_cancel);
                    ivPromoCodeValidity.setVisibility(View.VISIBLE);
                    ivPromoCodeValidity.setClickable(true);
                    tvPromoCode.setText(promoCod.getCode());
                    tvPromoCodeError.setVisibility(View.VISIBLE);
                }else if (!"".equals(micoCod)) {
                    if (e instanceof RequestException) {
                        RequestException ie = (RequestException) e;
                        if (ie.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ToastUtils.showInfoMessage(CustomizeActivityNew.this, ie.getMessage());
                        } else {
                            ToastUtils.showInfoMessage(CustomizeActivityNew.this, ie.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoResource(CustomizeActivityNew.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(CustomizeActivityNew.this, R.string.error);
                    }
                    showPromoCodeDialog();
                }else{
                    popupPromoCodLayout.setVisibility(View.GONE);
                    firstWatcherLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onSuccess(PromoCod promoCodResponse) {
                super.onSuccess(promoCodResponse);


                    // A null response changes nothing, so any earlier promo state stays as it was.
                    if (promoCodResponse != null) {
                        promoCod = promoCodResponse;
                        promoDiscount = promoCodResponse.getDiscount();
                        readPromoCode();

                        // By this point promoCod and promoDiscount already hold the response.
                        // FIRSTFREE is only applied while the preference allows it; otherwise the
                        // dialog reopens and the order keeps no promo.
                        if("FIRSTFREE".equals(promoCodResponse.getCode()) && !PreferenceUtils.isFirstFree()){
                            showPromoCodeDialog();

                        }else {

                            // Accepting FIRSTFREE clears the preference, so validating the same
                            // code again later reopens the dialog instead of applying it.
                            if("FIRSTFREE".equals(promoCodResponse.getCode())){PreferenceUtils.setFirstFree(false);}
                            order.setPromoCod(promoCodResponse);
                            tvPromoCodeError.setVisibility(View.GONE);
                            // A positive discount, such as 5, shows the details and popup; zero or
                            // a negative value hides both.
                            if (Double.valueOf(promoCodResponse.getDiscount()).compareTo(Double.valueOf(0.0D)) > 0) {
                                detailsPromoCod.setVisibility(View.VISIBLE);
                                popupPromoCodLayout.setVisibility(View.VISIBLE);
                            } else {
                                detailsPromoCod.setVisibility(View.GONE);
                                popupPromoCodLayout.setVisibility(View.GONE);
                            }
                            // Restore branch: the saved code is applied, shown with the clear icon
                            // and its title, subtitle and amount, and then removed from
                            // preferences so it is not restored again.
                            if(hasSavedPromo) {
                                hasSavedPromo =false;
                                order.setPromoCod(promoCod);
                                ivPromoCodeValidity.setImageResource(R.drawable.ic_cancel);
                                ivPromoCodeValidity.setClickable(true);
                                ivPromoCodeValidity.setVisibility(View.VISIBLE);
                                tvPromoCode.setText(promoCod.getCode());
                                promoTitleApply.setText(promoCodResponse.getTitle());
                                promoSubTitleApply.setText(promoCodResponse.getSubtitle());
                                // Percent and absolute promos show the response's discount
                                // followed by the currency code; free_order shows promoDiscount,
                                // which was set from the same response above, so a discount of 10
                                // shows as 10 formatted by ApiUtils.formatNumber plus the code in
                                // every case.
                                if ("percent_discount".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCodResponse.getDiscount())));
                                } else if ("absolute_discount".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCodResponse.getDiscount())));
                                } else if ("free_order".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoDiscount)));
                                }
                                promoCod = promoCodResponse;
                                promoApplied = Boolean.TRUE;
                                PreferenceUtils.setPromoCode(null);
                            }else if("".equals(micoCod)) {
                                firstWatcherLayout.setVisibility(View.VISIBLE);
                                tvTitlePromo.setText(promoCodResponse.getTitle());
                                tvDescriptionPromo.setText(promoCodResponse.getSubtitle());
                                popupPromoCodLayout.setVisibility(View.GONE);
                                detailsPromoCod.setVisibility(View.GONE);
                                promoCod = promoCodResponse;
                                promoApplied = Boolean.TRUE;
                            }else {
                                popupPromoCodLayout.setVisibility(View.VISIBLE);
                                firstWatcherLayout.setVisibility(View.GONE);
                                promoCod = promoCodResponse;
                                ToastUtils.showInfoResource(CustomizeActivityNew.this, R.string.validate_promo_cod);
                                ivPromoCodeValidity.setImageResource(R.drawable.ic_cancel);
                                ivPromoCodeValidity.setVisibility(View.VISIBLE);
                                ivPromoCodeValidity.setClickable(true);
                                tvPromoCode.setText(micoCod);
                                detailsPromoCod.setVisibility(View.VISIBLE);
                                promoTitleApply.setText(promoCodResponse.getTitle());
                                promoSubTitleApply.setText(promoCodResponse.getSubtitle());
                                if ("percent_discount".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCodResponse.getDiscount())));
                                } else if ("absolute_discount".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCodResponse.getDiscount())));
                                } else if ("free_order".equals(promoCodResponse.getBenefit_type())) {
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCodResponse.getDiscount())));
                                }
                                promoApplied = Boolean.TRUE;
                            }
                        }
                    }
            }
        }.get();
    }
    /**
     * Single-choice list with no preselected item (-1); picking an entry calls
     * onPhotoOptionSelected straight away, and attachmentType is passed through as the request
     * code.
     */
    private void showPhotoChooser(final int attachmentType) {
        String title = getString(R.string.message_select_or_take);
        new MaterialDialog.Builder(this)
                .title(title)
                .items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(-1, (dialog, view, position, text) -> onPhotoOptionSelected(attachmentType, dialog, view, position, text))
                .positiveText(R.string.choose)
                .build()
                .show();
    }

    /**
     * Position 0 opens the document picker limited to local images; any other position launches
     * the camera, which writes into cameraUri.
     */
    private boolean onPhotoOptionSelected(int attachmentType, MaterialDialog dialog, View view, int position, CharSequence text) {
        if (position == 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            startActivityForResult(intent, attachmentType);
        } else {
            // From API 24 the camera target Uri comes from ApiUtils.insertImageToGallery, below
            // that from ApiUtils.getImageUri; either way it is kept in cameraUri for
            // onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = ApiUtils.insertImageToGallery(getBaseContext());
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, attachmentType);
            } else {
                cameraUri = ApiUtils.getImageUri();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, attachmentType);
            }
        }

        return true;
    }

    /**
     * Copies the screen state into the order, puts it in the result intent and finishes. The
     * helper count is reset to zero, and the photo and attachment lists are replaced as a whole
     * rather than merged.
     */
    private void submitOrder() {
        order.setNumberOfHelpers(0);



        final ArrayList<String> photos = new ArrayList<>();
        final ArrayList<Long> attachments = new ArrayList<>();

        // Only views with a non-empty URL are sent. Photos and attachment ids are added in pairs,
        // so index i of both lists is the same photo. A restored photo has no upload model and
        // keeps the attachment id the order held for its URL.
        for (MyPhotoView photoView : photoViews) {
            if (!TextUtils.isEmpty(photoView.getUrl())) {
                photos.add(photoView.getUrl());
                // For example, if the order held photos [a, b] with attachments [7, 9], a restored
                // view showing b finds index 1 and sends 9.
                attachments.add(photoView.getModel() != null ? photoView.getModel().getId()
                        : order.getAttachments().get(order.getPhotos().indexOf(photoView.getUrl())));
            }
        }

        // The item value is overwritten only when the field is non-empty and parses; text such as
        // "abc" leaves the order's earlier value.
        try {
            if (!TextUtils.isEmpty(et_item_value.getText()))
            order.setItemValue(Double.parseDouble(et_item_value.getText().toString()));

        }catch (NullPointerException  | NumberFormatException exception){}
        order.setPhotos(photos);
        order.setAttachments(attachments);

        order.setFragile(isFragile);
        PaymentType paymentType = this.paymentType;

        order.setPaymentType(paymentType);

        // With payerEnabled the spinner's selected id is mapped through PaymentDoneByType.fromId;
        // otherwise the sender pays.
        PaymentDoneByType payerType = payerEnabled ?
                PaymentDoneByType.fromId(payerList.getSelectedItemId())
                :PaymentDoneByType.SENDER;
        order.setPayerType(payerType);
        // The recipient-away choice is likewise mapped from the recipient spinner's selected id.
        order.setRecipient_not_available(RecipientDropDownEnum.fromId(recipientList.getSelectedItemId()));

        // The caller gets the changed order back as the serializable "order" extra.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("order", order);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Uploads the scaled file with FileUploadTask. A failure only shows a toast and adds no view.
     * A success adds a view bound to the upload data, so its model is non-null and submitOrder
     * sends the model's id.
     */
    private void uploadPhoto(final File file) {
        new FileUploadTask(this, userService, file) {

            // Delete action for uploaded photos; it keeps the container, the list and the add
            // button in step, the same way removePhoto does.
            private void removeUploadedPhoto(MyPhotoView photoView) {
                llPhotos.removeView(photoView);
                photoViews.remove(photoView);
                updateAddPhotoButton();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Server errors show their own message; network failures and other errors show
                // fixed string resources.
                if (e instanceof RequestException) {

                    RequestException ie = (RequestException) e;
                    ToastUtils.showInfoMessage(CustomizeActivityNew.this, ie.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(CustomizeActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(CustomizeActivityNew.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(FileUploadData fileUploadData) {
                super.onSuccess(fileUploadData);
                MyPhotoView photoView = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bind(fileUploadData, true );

                photoViews.add(photoView);
                llPhotos.addView(photoView);
                // The listener holds this very view, so deleting removes exactly this photo.
                photoView.setOnDeleteListener(() -> removeUploadedPhoto(photoView));

                updateAddPhotoButton();
            }
        }.upload();
    }



    /**
     * Handles only request code 12 with RESULT_OK; a cancelled chooser or any other code is
     * ignored. The picker returns a data Uri and the camera may not, in which case cameraUri is
     * used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12 && resultCode == RESULT_OK) {

            // Get the Uri of the selected file
            Uri uri;
            if (data == null || data.getData() == null) {
                uri = cameraUri;
            } else {
                uri = data.getData();
            }
            try {
                // The Uri is turned into a file path; a URISyntaxException shows a toast and is
                // logged instead of uploading.
                String path = FileUtils.getPathFromUri(uri);

                handleFilePath(path, requestCode);
            } catch (URISyntaxException e) {
                ToastUtils.showInfoMessage(this, "Unable to get the file from the given URI.  See error log for details");
                Log.e("Wing", "Unable to upload file from the given uri", e);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.btnAddPhoto:
                // From API 23, if either storage permission is missing both are requested with
                // code 1002 and onRequestPermissionsResult opens the chooser later; otherwise the
                // chooser opens now with code 12, the code onActivityResult expects.
                if (Build.VERSION.SDK_INT >= 23 &&
                        (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    showPhotoChooser(12);
                }
                break;

            case R.id.promo_code_validity:

                // The clear icon acts only while a promo is applied: it removes the promo and adds
                // its discount to adjustment, using promoDiscount for free_order and the
                // response's discount for the other types.
                if(promoApplied) {
                    promoApplied = Boolean.FALSE;
                    hasSavedPromo =false;
                    order.setPromoCod(null);
                    if("free_order".equals(promoCod.getBenefit_type())){

                        adjustment+=promoDiscount;

                    }else{
                        adjustment+=Double.valueOf(promoCod.getDiscount());
                    }
                    // The floor keeps adjustment at zero or above, for example if a negative
                    // discount brought it below zero.
                    if (adjustment < 0) {
                        adjustment = 0;
                    }
                    tvPromoCodeError.setVisibility(View.GONE);
                    tvPromoCode.setText((null));
                    detailsPromoCod.setVisibility(View.GONE);
                    popupPromoCodLayout.setVisibility(View.GONE);
                }
                break;
            // The code label, the hint and the icon all open the promo dialog.
            case R.id.promoCodTitleHint:
            case R.id.promo_code:
            case R.id.promoIconImage:

                showPromoCodeDialog();

        break;
            case R.id.itemDescriptionLayout:
                showNoteDialog();
                break;
            case R.id.fragileRow:
                // Each tap flips the flag, swaps the icon and title color, and writes the flag to
                // the order at once; submitOrder writes it again.
                if (isFragile) {
                    image_fragile.setImageResource(R.drawable.ic_flame);
                    fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
                    isFragile = false;
                } else {
                    image_fragile.setImageResource(R.drawable.ic_flame_active);
                    fragileTitle.setTextColor(Color.parseColor("#ff1212"));
                    isFragile = true;
                }
                order.setFragile(isFragile);
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout direction is set on the window before the content view is inflated: the "ar"
        // locale gives right-to-left, any other locale left-to-right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.customize_view_new);
        // Binding must follow setContentView so the annotated fields can find their views.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.customize_more);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The order comes from the "order" extra; the payer adapter below reads the sender and
        // receiver names directly, so both addresses are expected to be present.
        order = (OrderNew) getSerializableExtra("order");
        AddressBook sender = order.getSenderAddres();
        AddressBook receiver = order.getRecipientAddress();
        if(sender != null && receiver != null) {

            if ("AE".equalsIgnoreCase(sender.getCountryCode()) && "AE".equalsIgnoreCase(receiver.getCountryCode()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
            } else if ("SA".equalsIgnoreCase(sender.getCountryCode()) && "SA".equalsIgnoreCase(receiver.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
            } else if ("UZ".equalsIgnoreCase(sender.getCountryCode()) && "UZ".equalsIgnoreCase(receiver.getCountryCode())) {
                "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName());
            }

        }

        // The flag is set just before it is checked, so in this code the payer block always runs.
        payerEnabled = true;
        if (payerEnabled) {

            String senderName =  sender.getName()  ;
            String receiverName =  receiver.getName() ;
            // ArrayAdapter reports an item's position as its id, so the PaymentDoneByType ids
            // compared in the listener and in submitOrder have to match the order of the items
            // built here.
            ArrayAdapter adapterPayer = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PaymentDoneByType.buildSenderRecipientItems(senderName, receiverName));
            adapterPayer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            payerList.setAdapter(adapterPayer);

            payerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // When the recipient pays, the recipient choice is reset to its first item and
                    // locked; any other payer unlocks it.
                    if (payerList.getSelectedItemId() == PaymentDoneByType.RECIPIENT.getId()) {
                        recipientList.setSelection(0);
                        recipientList.setEnabled(false);
                    } else {
                        recipientList.setEnabled(true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }


        ArrayAdapter adapterRecipient = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, RecipientDropDownEnum.buildSelectItems(this));
        adapterRecipient.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientList.setAdapter(adapterRecipient);

        recipientList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                    // Leaving the parcel at the door or with the concierge resets the payer to the
                    // first item and locks it; other choices unlock it only for cash payment.
                    if (recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_DOOR.getId()||recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_CONCIERGE.getId()) {

                        payerList.setSelection(0);
                        payerList.setEnabled(false);
                    } else {
                        if (paymentType == PaymentType.CASH)
                        payerList.setEnabled(true);

                    }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        recipientList.setSelection(0);

        // A missing or SENDER payer type selects item 0, any other type item 1; the payer spinner
        // is then enabled whatever the listeners did before.
        if (order.getPayerType() == null || PaymentDoneByType.SENDER.equals(order.getPayerType())) {
            payerList.setSelection(0);
        } else {
            payerList.setSelection(1);
        }
        payerList.setEnabled(true);


        // These registrations cover every id handled in onClick.
        btnAddPhoto.setOnClickListener(this);
        fragileRow.setOnClickListener(this);
        itemDescriptionLayout.setOnClickListener(this);
        promoCodTitleHint.setOnClickListener(this);
        tvPromoCode.setOnClickListener(this);
        promoIcon.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        ivPromoCodeValidity.setOnClickListener(this);

        // Every order leaving this screen has its pickup time set to now.
        order.setPickupTimeNow(true);

        // A saved code sets hasSavedPromo and is checked again, except FIRSTFREE while its
        // preference is off, in which case nothing is checked and hasSavedPromo stays true.
        // Without a saved code an empty code is checked, and its success fills the first-watcher
        // banner.
        if(payerEnabled) {
            promoCod = PreferenceUtils.getPromoCode();
            if ( promoCod!= null) {
                hasSavedPromo = true;

                if("FIRSTFREE".equals(promoCod.getCode()) && PreferenceUtils.isFirstFree())
                validatePromoCode((promoCod.getCode()));
                else if(!"FIRSTFREE".equals(promoCod.getCode()))

                    validatePromoCode((promoCod.getCode()));

            } else {
                validatePromoCode("");
            }
        }
        // The popup starts hidden; the validation callbacks may show it again.
        popupPromoCodLayout.setVisibility(View.GONE);
        updatePaymentRows();

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", descriptionTitle, parcelPhotoTitle, fragileTitle,
                paymentDoneTitle, promoCodTitleHint, promoDiscountApply, promoDiscountTitleApply,promoSubTitleApply,recipientListTitle, tvPromoCodeError);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", tvAddNotes, buttonOrder);

        tvAddNotes.setText(order.getNote());

        // If reading the stored value throws, the field shows 0.00 instead.
        try {
            et_item_value.setText(""+order.getItemValue());

        }catch (NullPointerException  | NumberFormatException exception){
            et_item_value.setText("0.00");
        }

        // Restored photos are bound with a null model, so submitOrder looks up their attachment
        // ids by URL; each one deletes through removePhoto.
        if(order.getPhotos() != null) {
            for (String url : order.getPhotos()) {
                MyPhotoView photoView = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bind(null, true);
                photoView.setImageUrl(url);
                photoViews.add(photoView);
                llPhotos.addView(photoView);
                photoView.setOnDeleteListener(() -> removePhoto(photoView));
            }
        }
        updateAddPhotoButton();
        // The fragile flag and its icon and title color are restored from the order to match what
        // the fragileRow toggle shows.
        isFragile = order.isFragile();
        if (order.isFragile()) {
            image_fragile.setImageResource(R.drawable.ic_flame_active);
            fragileTitle.setTextColor(Color.parseColor("#ff1212"));

        } else {

            image_fragile.setImageResource(R.drawable.ic_flame);
            fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up navigation finishes without calling setResult, so the caller gets RESULT_CANCELED and
        // no order.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The chooser opens only when at least two results came back and the first two, read and
        // write storage, were both granted; otherwise nothing happens.
        if (requestCode == 1002 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showPhotoChooser(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // AppEventsLogger records an app activation on every resume.
        AppEventsLogger.activateApp(getApplication());
    }



}
