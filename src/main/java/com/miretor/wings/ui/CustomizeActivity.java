/*
 * Lets the user customise an order received in the "order" extra with a note, a fragile flag,
 * uploaded photos, a recipient-not-available option and a server-validated promo code, then hands
 * the order back as the activity result. onCreate reads the order, restores its photos and fragile
 * state, and starts validating either the promo code saved in preferences or an empty code. Taps
 * go through onClick to dialogs, and their callbacks change the shared order and promo fields.
 * Photos go from the permission check to the source dialog, an external picker or camera,
 * onActivityResult, compression, upload and a new thumbnail. submitOrder copies the gathered state
 * into the order and returns it with RESULT_OK.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.ValidatePromoCodeTask;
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
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onCreate as the one click listener for every tappable view, so onClick switches on
 * the view id and each new clickable view needs both a registration and a case there.
 */
public class CustomizeActivity extends DialogFragmentActivity implements
        View.OnClickListener, MaterialDialog.ListCallback {

    /**
     * Its selected item id is turned into a RecipientDropDownEnum by fromId when the order is
     * submitted.
     */
    @BindView(R.id.recipientList)
    Spinner recipientList;

    @BindView(R.id.payerList)
    Spinner payerList;

    /**
     * Hidden in onCreate by showPaymentRows; in this class the payer is always set to SENDER on
     * submit.
     */
    @BindView(R.id.paymentDoneByRow)
    CardView paymentDoneByRow;

    @BindView(R.id.recipient_list_title)
    TextView recipientListTitle;

    @BindView(R.id.promotionCodeRow)
    CardView promotionCodeRow;

    /**
     * Shows the applied code's title, subtitle and discount; hidden again whenever the code is
     * removed or validation fails.
     */
    @BindView(R.id.detailsPromoCod)
    LinearLayout detailsPromoCod;

    @BindView(R.id.promoCodeLayout)
    LinearLayout promoCodeLayout;

    @BindView(R.id.titlePromo)
    TextView tvTitlePromo;

    @BindView(R.id.descriptionPromo)
    TextView tvDescriptionPromo;

    /**
     * Holds the title and subtitle returned when an empty code was validated, and is hidden if
     * that validation fails.
     */
    @BindView(R.id.firstWatcherLayout)
    LinearLayout firstWatcherLayout;

    @BindView(R.id.popupPromoCodLayout)
    RelativeLayout popupPromoCodLayout;

    /**
     * Made visible only when revalidating the code saved in preferences fails, next to that code's
     * checkmark.
     */
    @BindView(R.id.promo_code_error)
    TextView tvPromoCodeError;

    /**
     * Checkmark next to the code; tapping it while promoApplied is true detaches the code in
     * onClick.
     */
    @BindView(R.id.promo_code_validity)
    ImageView ivPromoCodeValidity;

    /**
     * Shows the accepted code; tapping it, the hint or the icon opens the promo dialog.
     */
    @BindView(R.id.promo_code)
    TextView tvPromoCode;

    @BindView(R.id.promoIconImage)
    ImageView promoIcon;

    @BindView(R.id.promoTitleApply)
    TextView promoTitleApply;

    @BindView(R.id.promoSubTitleApply)
    TextView promoSubTitleApply;


    @BindView(R.id.promoDiscountTitleApply)
    TextView promoDiscountTitleApply;

    @BindView(R.id.promoDiscountApply)
    TextView promoDiscountApply;

    @BindView(R.id.et_reference)
    MaterialEditText et_reference;

    @BindView(R.id.card_referenceId)
    CardView card_referenceId;

    @BindView(R.id.promoCodTitleHint)
    TextView promoCodTitleHint;

    /**
     * Output URI handed to the camera; onActivityResult falls back to it when the result intent
     * carries no data URI. It is held only in memory between starting the camera and getting the
     * result.
     */
    private Uri lastImageUri;
    /**
     * Deserialised in onCreate, changed in place by the dialogs and toggles, and returned whole by
     * submitOrder.
     */
    private OrderNew order;
    /**
     * Mirrors the thumbnails inside llPhotos; its size drives the add-photo button and its entries
     * become the order's photos and attachments on submit.
     */
    private List<MyPhotoView> photoViews = new ArrayList<>();
    @BindView(R.id.btnSubmit)
    Button buttonOrder;
    /**
     * Copied into the order on submit; nothing in this class assigns it another value.
     */
    private PaymentType paymentType = PaymentType.CASH;

    @BindView(R.id.tvAddNotes)
    TextView tvAddNotes;
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;
    @BindView(R.id.image_fragile)
    ImageView image_fragile;
    @BindView(R.id.fragileRow)
    RelativeLayout fragileRow;
    @BindView(R.id.btnAddPhoto)
    FloatingActionButton btnAddPhoto;
    @BindView(R.id.itemDescriptionLayout)
    RelativeLayout itemDescriptionLayout;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    private double unusedAmount = 0;
    /**
     * Grows by the removed discount each time an applied code is detached through the validity
     * icon, and is floored at zero.
     */
    private double totalDiscount = 0;
    /**
     * Shown as the discount amount for codes whose benefit type is free_order.
     */
    private double orderTotal = 0;
    /**
     * Set once in onCreate from the pickup and drop-off country codes and the country in
     * preferences.
     */
    private Boolean countryPromoEligible = true;
    /**
     * Holds the code last accepted by the server or restored from preferences, so it can be null
     * after onCreate until a validation succeeds.
     */
    private PromoCod promoCod = new PromoCod();
    /**
     * True while the code restored from preferences is being revalidated; it picks the onSuccess
     * branch that applies the code with no toast and the onException branch that keeps it on
     * screen.
     */
    private boolean savedPromoPending = false;
    /**
     * Starts from the incoming order's flag and is flipped by each tap on the fragile row.
     */
    private boolean fragile = false;
    private Boolean payerSender = true;
    private Boolean payerRecipient = false;
    /**
     * Set together with promoCod on every successful validation, so onClick can read promoCod's
     * benefit type whenever this is true; it gates removing the code.
     */
    private Boolean promoApplied = false;

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
    }

    /**
     * A null path means the URI could not be resolved, so the user is told and nothing is
     * uploaded. Otherwise the image is compressed and rotated within a 600 by 600 bound before
     * upload.
     */
    private void loadSelectedFile(String filePath, int requestCode) {
        if (filePath == null) {
            ToastUtils.showInfoSafely(this, "Could not find the filepath of the selected file");
            return;
        }

        File f = new File(filePath);
        File compressedFile = ImageUtils.compressAndRotate(f, 600, 600);
        uploadPhoto(compressedFile);
    }

    /**
     * The add button is hidden once the list holds four or more photos, for example after the
     * fourth upload succeeds, and shown again after a delete brings it to three.
     */
    private void updatePhotoButtonState() {
        if (photoViews.size() > 3) {
            ViewUtils.setGone(btnAddPhoto, true);
        } else {
            ViewUtils.setGone(btnAddPhoto, false);
        }
    }

    /**
     * Hides the payer row and shows the promotion-code row; called once from onCreate.
     */
    private void showPaymentRows() {
        ViewUtils.setGone(paymentDoneByRow, true);
        ViewUtils.setGone(promotionCodeRow, false);
    }

    /**
     * Removes the view from both the layout and the list so they stay in step, because submitOrder
     * reads only the list.
     */
    private void removePhoto(MyPhotoView v) {
        llPhotos.removeView(v);
        photoViews.remove(v);
        updatePhotoButtonState();
    }

    /**
     * Writes the note into the order and mirrors it in tvAddNotes, which showNoteDialog reads to
     * pre-fill the next edit.
     */
    private void saveNote(EditText etReview, MaterialDialog dialog, DialogAction type) {
        order.setNote(etReview.getText().toString());
        tvAddNotes.setText(order.getNote());
        ApiUtils.hideKeyboard(etReview);
    }

    /**
     * Leaves the order's note unchanged; only the keyboard is hidden and the dialog closed.
     */
    private static void cancelNote(EditText etReview, MaterialDialog dialog, DialogAction type) {
        ApiUtils.hideKeyboard(etReview);
        dialog.dismiss();
    }

    /**
     * Negative action of the promo dialog. The entered text and icon are always reset, but the
     * order loses its code and the detail panels hide only when a code was applied.
     */
    private void clearPromoCode(MaterialDialog dialog, DialogAction type) {
        tvPromoCode.setText(null);
        ivPromoCodeValidity.setVisibility(View.INVISIBLE);
        tvPromoCodeError.setVisibility(View.GONE);

        if (promoApplied) {
            promoApplied = false;
            savedPromoPending = false;

            order.setPromoCod(null);
            tvPromoCodeError.setVisibility(View.GONE);
            tvPromoCode.setText(null);
            detailsPromoCod.setVisibility(View.GONE);
            popupPromoCodLayout.setVisibility(View.GONE);
        }

        ApiUtils.hideKeyboard(dialog.findViewById(R.id.etReview));

        dialog.dismiss();
    }

    /**
     * Clearing savedPromoPending first makes the result count as a typed code, so onSuccess takes
     * the branch that shows a toast and onException reopens the dialog.
     */
    private void applyPromoCode(MaterialDialog dialog, DialogAction type) {
        MaterialEditText etReview = (MaterialEditText) dialog.findViewById(R.id.etReview);
        savedPromoPending = false;
        validatePromo(etReview.getText().toString());

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", etReview);
        ApiUtils.hideKeyboard(etReview);
        dialog.dismiss();
    }

    /**
     * Position 0 opens the document picker limited to local images; any other position starts the
     * camera writing to lastImageUri. Both use the same request code, so onActivityResult handles
     * the two sources in one path. Returning true accepts the selection in the single-choice list.
     */
    private boolean onImageSourceSelected(int requestCode, MaterialDialog dialog,
                                          View itemView, int position, CharSequence text) {
        if (position == 0) {
            // Take from library
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            // From Android N on, the camera output URI comes from inserting a gallery entry; older
            // versions get it from ApiUtils.getImageUri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lastImageUri = ApiUtils.insertImageToGallery(getBaseContext());
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, lastImageUri);
                startActivityForResult(i, requestCode);
            } else {
                lastImageUri = ApiUtils.getImageUri();
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, lastImageUri);
                startActivityForResult(i, requestCode);
            }
        }
        return true;
    }

    /**
     * Pre-fills the editor from tvAddNotes, focuses it and asks for the soft keyboard before the
     * dialog is built.
     */
    private void showNoteDialog() {

        View inflatedView = getLayoutInflater().inflate(R.layout.edit_word_dialog, null);
        final EditText etReview = (EditText) inflatedView.findViewById(R.id.etReview);

        if (!tvAddNotes.getText().toString().isEmpty()) {
            etReview.setText(tvAddNotes.getText().toString());
        }

        etReview.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etReview, InputMethodManager.SHOW_IMPLICIT);
        final MaterialDialog notesDialog = new MaterialDialog.Builder(this)
                .customView(inflatedView, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog, action) -> saveNote(etReview, dialog, action))
                .onNegative((dialog, action) -> cancelNote(etReview, dialog, action))
                .build();
        notesDialog.show();

        // Attached after show so that any later focus forces the keyboard visible in the dialog's
        // own window.
        etReview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    notesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the error text and shows the validity icon each time it opens; the typed code is read
     * later from the dialog's etReview in applyPromoCode.
     */
    private void showPromoDialog() {
        tvPromoCodeError.setVisibility(View.GONE);
        ivPromoCodeValidity.setVisibility(View.VISIBLE);

        new MaterialDialog.Builder(this)
                .customView(R.layout.edit_promo_code_layout, false)
                .negativeText(R.string.promo_dismiss)
                .positiveText(R.string.promo_validate)

                .onNegative((dialog, action) -> clearPromoCode(dialog, action))
                .onPositive((dialog, action) -> applyPromoCode(dialog, action))
                .build()
                .show();
    }

    /**
     * Runs ValidatePromoCodeTask for the code against the current order; get starts it, and the
     * overridden callbacks update the promo fields and views.
     */
    private void validatePromo(final String code) {

        new ValidatePromoCodeTask(userService, this,
                code, order) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                detailsPromoCod.setVisibility(View.GONE);
                promoApplied = false;
                order.setPromoCod(null);
                // A failed revalidation of a saved code keeps showing that code with its
                // checkmark, plus the error text. savedPromoPending stays set until a code is
                // typed and validated, which clears it in applyPromoCode.
                if (savedPromoPending) {
                    ivPromoCodeValidity.setImageResource(R.drawable.ic_checkmark_promo);
                    ivPromoCodeValidity.setVisibility(View.VISIBLE);
                    ivPromoCodeValidity.setClickable(true);
                    tvPromoCode.setText(promoCod.getCode());
                    tvPromoCodeError.setVisibility(View.VISIBLE);
                } else {
                    // For a typed, non-empty code the user sees a message chosen by exception type
                    // and then the dialog again to retry; a failed empty-code lookup just hides
                    // both promo panels.
                    if (!"".equals(code)) {
                        // Unauthorized and any other request error both show the server's message.
                        if (ex instanceof RequestException) {

                            RequestException requestException = (RequestException) ex;

                            if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                ToastUtils.showInfoSafely(CustomizeActivity.this, requestException.getMessage());
                            } else {
                                ToastUtils.showInfoSafely(CustomizeActivity.this, requestException.getMessage());
                            }
                        } else if (ex instanceof SocketTimeoutException
                                || ex instanceof IOException) {

                            ToastUtils.showInfoResource(CustomizeActivity.this, R.string.no_internet_con);
                        } else {
                            ToastUtils.showInfoResource(CustomizeActivity.this, R.string.error);
                        }
                        showPromoDialog();
                    } else {
                        popupPromoCodLayout.setVisibility(View.GONE);
                        firstWatcherLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onSuccess(PromoCod promoCode) {
                super.onSuccess(promoCode);
                // A null result leaves the state unchanged.
                if (promoCode != null) {
                    promoCod = promoCode;
                    checkPromoCode();
                    // FIRSTFREE is accepted only while the preference flag is still set, and
                    // accepting it clears the flag so a later validation of it reopens the dialog
                    // instead. Every other code passes this check.
                    if (!"FIRSTFREE".equals(promoCode.getCode()) || PreferenceUtils.isFirstFree()) {
                        if ("FIRSTFREE".equals(promoCode.getCode()))
                            PreferenceUtils.setFirstFree(false);

                        order.setPromoCod(promoCode);

                        tvPromoCodeError.setVisibility(View.GONE);
                        // Panels show only for a positive discount, for example 5.0 shows them and
                        // 0.0 hides them.
                        if (Double.valueOf(promoCode.getDiscount()).compareTo(0d) > 0) {
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            popupPromoCodLayout.setVisibility(View.VISIBLE);

                        } else {
                            detailsPromoCod.setVisibility(View.GONE);
                            popupPromoCodLayout.setVisibility(View.GONE);
                        }
                        // Restored code: applied with no toast, its checkmark and details shown,
                        // and the pending flag cleared so later validations take the other
                        // branches.
                        if (savedPromoPending) {
                            savedPromoPending = false;
                            order.setPromoCod(promoCod);
                            ivPromoCodeValidity.setImageResource(R.drawable.ic_checkmark_promo);
                            ivPromoCodeValidity.setClickable(true);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            tvPromoCode.setText(promoCod.getCode());
                            promoTitleApply.setText(promoCode.getTitle());
                            promoSubTitleApply.setText(promoCode.getSubtitle());
                            // Percent and absolute codes show their own discount followed by the
                            // currency code from preferences, while free_order shows orderTotal.
                            // With a discount of 5 and a currency code of AED the text is the
                            // formatted 5, a space, then AED.
                            if ("percent_discount".equals(promoCode.getBenefit_type())) {

                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCode.getDiscount())));

                            } else if ("absolute_discount".equals(promoCode.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCode.getDiscount())));

                            } else if ("free_order".equals(promoCode.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderTotal)));
                            }

                            promoCod = promoCode;
                            promoApplied = true;
                        } else if ("".equals(code)) {
                            firstWatcherLayout.setVisibility(View.VISIBLE);
                            tvTitlePromo.setText(promoCode.getTitle());
                            tvDescriptionPromo.setText(promoCode.getSubtitle());
                            popupPromoCodLayout.setVisibility(View.GONE);
                            detailsPromoCod.setVisibility(View.GONE);
                            promoCod = promoCode;
                            promoApplied = true;
                        } else {

                            popupPromoCodLayout.setVisibility(View.VISIBLE);
                            firstWatcherLayout.setVisibility(View.GONE);
                            promoCod = promoCode;
                            ToastUtils.showInfoResource(CustomizeActivity.this, R.string.validate_promo_cod);
                            ivPromoCodeValidity.setImageResource(R.drawable.ic_checkmark_promo);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            ivPromoCodeValidity.setClickable(true);
                            tvPromoCode.setText(code);
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            promoTitleApply.setText(promoCode.getTitle());
                            promoSubTitleApply.setText(promoCode.getSubtitle());
                            if ("percent_discount".equals(promoCode.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCode.getDiscount())));
                            } else if ("absolute_discount".equals(promoCode.getBenefit_type())) {
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(promoCode.getDiscount())));

                            } else if ("free_order".equals(promoCode.getBenefit_type())) {

                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderTotal)));
                            }
                            promoApplied = true;
                        }
                    } else {
                        showPromoDialog();
                    }
                }
            }
        }.get();
    }

    /**
     * Item positions map onto onImageSourceSelected, and -1 starts the list with nothing selected.
     */
    private void showPhotoSourceDialog(final int requestCode) {

        String dialogTitle = getString(R.string.message_select_or_take);

        new MaterialDialog.Builder(this)
                .title(dialogTitle)
                .items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(-1,
                        (dialog, itemView, position, text) ->
                                onImageSourceSelected(requestCode, dialog, itemView, position, text))
                .positiveText(R.string.choose)
                .build()
                .show();
    }

    /**
     * Helpers are always zero and the payer is always SENDER here; only photos with a non-empty
     * URL are sent.
     */
    private void submitOrder() {

        order.setNumberOfHelpers(0);

        // Both lists are filled in the same loop, so the URL at each index belongs with the id at
        // the same index.
        ArrayList<String> photosUrl = new ArrayList<>();
        ArrayList<Long> photosID = new ArrayList<>();
        for (MyPhotoView photoView : photoViews) {
            if (!TextUtils.isEmpty(photoView.getUrl())) {
                photosUrl.add(photoView.getUrl());
                photosID.add(Long.valueOf(photoView.getId()));
            }
        }
        order.setPhotos(photosUrl);
        order.setAttachments(photosID);
        order.setFragile(fragile);
        order.setPaymentType(paymentType);
        order.setPayerType(PaymentDoneByType.SENDER);
        order.setRecipient_not_available(RecipientDropDownEnum.fromId(recipientList.getSelectedItemId()));

        // The caller reads the updated order back from the "order" extra.
        Intent result = new Intent();
        result.putExtra("order", order);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Starts FileUploadTask for the compressed file; a thumbnail is added only on success.
     */
    private void uploadPhoto(File file) {
        new FileUploadTask(this, userService, file) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (ex instanceof RequestException) {

                    RequestException requestException = (RequestException) ex;

                    // An unauthorized reply goes to handleUnauthorized instead of a toast.
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(CustomizeActivity.this, requestException.getMessage());
                    }
                } else if (ex instanceof SocketTimeoutException
                        || ex instanceof IOException) {

                    ToastUtils.showInfoResource(CustomizeActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(CustomizeActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(FileUploadData fud) {
                super.onSuccess(fud);

                // Thumbnails from uploads are bound to the returned upload data, unlike those
                // restored in onCreate, which are bound to null and get only a URL.
                final MyPhotoView pv = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                pv.bind(fud, true);

                photoViews.add(pv);
                llPhotos.addView(pv);

                // The delete listener captures this view so removePhoto drops the same instance
                // from both containers.
                pv.setOnDeleteListener(() -> {
                    removePhoto(pv);

                });

                updatePhotoButtonState();
            }
        }.upload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 is the request code used by showPhotoSourceDialog for both the picker and the camera;
        // a cancelled result does nothing.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its URI in the data intent, while a camera result without one
                // falls back to lastImageUri.
                Uri uri = data != null && data.getData() != null ? data.getData() : lastImageUri;
                try {
                    String filePath = FileUtils.getPathFromUri(uri);
                    loadSelectedFile(filePath, requestCode);
                } catch (URISyntaxException e) {
                    ToastUtils.showInfoSafely(this, "Unable to get the file from the given URI.  See error log for details");
                    Log.e("Wing", "Unable to upload file from the given uri", e);
                }
            }
        }
    }

    /**
     * Each case matches a view registered as a listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddPhoto:
                // From Android M on, both storage permissions must be held; otherwise they are
                // requested with code 1002 and the source dialog opens later from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                        return;
                    }
                }
                showPhotoSourceDialog(12);
                break;
            case R.id.fragileRow:
                // Each tap flips the icon, the title colour and the field together, and writes the
                // flag into the order straight away.
                if (fragile) {
                    image_fragile.setImageResource(R.drawable.ic_non_fragile);
                    fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
                    fragile = false;
                } else {
                    image_fragile.setImageResource(R.drawable.ic_fragile);
                    fragileTitle.setTextColor(Color.parseColor("#ff1212"));
                    fragile = true;
                }
                order.setFragile(fragile);
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
            case R.id.itemDescriptionLayout:
                showNoteDialog();
                break;
            case R.id.promoCodTitleHint:
            case R.id.promo_code:
            case R.id.promoIconImage:
                showPromoDialog();
                break;

            // Detaches an applied code and adds its value to totalDiscount. With totalDiscount 0
            // an absolute code of 10 makes it 10, and a free_order code with orderTotal 25 makes
            // it 25.
            case R.id.promo_code_validity:
                if (promoApplied) {
                    promoApplied = false;
                    savedPromoPending = false;
                    order.setPromoCod(null);
                    if ("free_order".equals(promoCod.getBenefit_type())) {
                        totalDiscount += orderTotal;
                    } else {
                        totalDiscount += promoCod.getDiscount();
                    }


                    if (totalDiscount < 0)
                        totalDiscount = 0;
                    tvPromoCodeError.setVisibility(View.GONE);
                    tvPromoCode.setText(null);

                    detailsPromoCod.setVisibility(View.GONE);

                    popupPromoCodLayout.setVisibility(View.GONE);
                }
                break;


        }
    }

    /**
     * Needs an "order" extra with pickup and drop-off places readable, since both are read
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction is set before setContentView, right-to-left only when the stored
        // locale is ar.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.customize_view);
        // Binding must follow setContentView so that every annotated view field is filled before
        // it is used below.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.customize_more);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        order = (OrderNew) getSerializableExtra("order");

        final Place pickupPlace = order.getPickUpPlace();
        final Place dropPlace = order.getDropOffPlace();

        payerSender = getBooleanExtra("PAYER_SENDER");
        payerRecipient = getBooleanExtra("PAYER_RECIPIENT");


        // True only when pickup, drop-off and the preference country all equal the same one of
        // three codes, ignoring case. For example ae, AE and AE give true, while AE, AE and SA
        // give false; a null place gives false.
        countryPromoEligible = pickupPlace != null && dropPlace != null && (("AE".equalsIgnoreCase(pickupPlace.getCountryCode()) && "AE".equalsIgnoreCase(dropPlace.getCountryCode()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) || ("SA".equalsIgnoreCase(pickupPlace.getCountryCode()) && "SA".equalsIgnoreCase(dropPlace.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) || ("UZ".equalsIgnoreCase(pickupPlace.getCountryCode()) && "UZ".equalsIgnoreCase(dropPlace.getCountryCode()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())));


        ArrayAdapter recipientListAdapter = new ArrayAdapter<>(CustomizeActivity.this, android.R.layout.simple_spinner_item, RecipientDropDownEnum.buildSelectItems(this));
        recipientListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientList.setAdapter(recipientListAdapter);
        recipientList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts with the first item, whose id decides the default recipient-not-available value
        // on submit.
        recipientList.setSelection(0);

        btnAddPhoto.setOnClickListener(this);
        fragileRow.setOnClickListener(this);
        itemDescriptionLayout.setOnClickListener(this);
        promoCodTitleHint.setOnClickListener(this);
        tvPromoCode.setOnClickListener(this);
        promoIcon.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        ivPromoCodeValidity.setOnClickListener(this);

        order.setPickupTimeNow(true);
        // A saved code marks savedPromoPending before validation so onSuccess applies it silently.
        // A saved FIRSTFREE whose flag is already cleared is not validated, yet the flag stays
        // set. With no saved code an empty code is validated, and promoCod stays null until that
        // succeeds.
        promoCod = PreferenceUtils.getPromoCode();
        if (promoCod != null) {
            savedPromoPending = true;
            if ("FIRSTFREE".equals(promoCod.getCode()) && PreferenceUtils.isFirstFree()) {
                validatePromo(promoCod.getCode());
            } else if (!"FIRSTFREE".equals(promoCod.getCode())) {
                validatePromo(promoCod.getCode());
            }
        } else {
            validatePromo("");
        }
        popupPromoCodLayout.setVisibility(View.GONE);
        showPaymentRows();

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                descriptionTitle,
                parcelPhotoTitle,
                fragileTitle,
                paymentDoneTitle,
                promoCodTitleHint,
                promoDiscountApply,
                promoDiscountTitleApply,
                promoSubTitleApply,
                recipientListTitle,

                tvPromoCodeError);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",
                tvAddNotes,
                buttonOrder);


        tvAddNotes.setText(order.getNote());
        // Restored photos get only their URL, with null upload data, and take part in the same
        // list, layout and delete handling as fresh uploads.
        if (order.getPhotos() != null) {
            for (String url : order.getPhotos()) {
                final MyPhotoView pv = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                pv.bind(null, true);
                pv.setImageUrl(url);
                photoViews.add(pv);
                llPhotos.addView(pv);
                pv.setOnDeleteListener(() -> removePhoto(pv));
            }
        }

        // Runs after restoring so that an incoming order with four or more photos starts with the
        // add button hidden.
        updatePhotoButtonState();
        // The fragile field, icon and colour follow the incoming order here.
        fragile = order.isFragile();
        if (order.isFragile()) {
            image_fragile.setImageResource(R.drawable.ic_fragile);
            fragileTitle.setTextColor(Color.parseColor("#ff1212"));
        } else {
            image_fragile.setImageResource(R.drawable.ic_non_fragile);
            fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes without calling setResult, so the caller gets RESULT_CANCELED and
        // no updated order.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1002 matches the request made in onClick; both grants must succeed, READ then WRITE in
        // request order, before the source dialog opens with the same code 12.
        if (requestCode == 1002) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPhotoSourceDialog(12);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports an app activation to the Facebook events SDK on every resume.
        AppEventsLogger.activateApp(getApplication());
    }

    private void checkPromoCode() {
        if (promoCod != null) {
            String code = promoCod.getCode();
        }
    }
}
