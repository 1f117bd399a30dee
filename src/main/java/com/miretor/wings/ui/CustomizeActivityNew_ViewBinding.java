/*
 * Binds the view fields of a CustomizeActivityNew to the views with matching ids in its layout,
 * and clears them again in unbind. It follows the same pattern as the other ViewBinding classes: a
 * constructor that uses the window's decor view as root, and one that takes an explicit root view.
 * Every lookup is required, so a missing id or a view of the wrong class makes construction fail.
 * Several fields are read from ids with different names, and the field types range from plain
 * TextViews to Spinners, CardViews, a FloatingActionButton and MaterialEditText inputs. unbind
 * nulls all 34 fields and may be called only once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

public class CustomizeActivityNew_ViewBinding implements Unbinder {
  /**
   * Reference kept for unbind; null once the bindings are cleared.
   */
  private CustomizeActivityNew target;

  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target) {
    // Searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every assignment below writes a field of the activity directly, so those fields cannot be
   * private.
   */
  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target, View source) {
    this.target = target;

    // buttonOrder is read from the id btnSubmit.
    target.buttonOrder = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'buttonOrder'", Button.class);
    target.itemDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.itemDescriptionLayout, "field 'itemDescriptionLayout'", RelativeLayout.class);
    target.tvAddNotes = Utils.findRequiredViewAsType(source, R.id.tvAddNotes, "field 'tvAddNotes'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    // The view must be a FloatingActionButton or a subclass of it.
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", FloatingActionButton.class);
    // llPhotos is typed as OrderPhotosView, so the layout element with this id must be that class.
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", RelativeLayout.class);
    target.image_fragile = Utils.findRequiredViewAsType(source, R.id.image_fragile, "field 'image_fragile'", ImageView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    // promoIcon is read from the id promoIconImage.
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promoIconImage, "field 'promoIcon'", ImageView.class);
    // payerList and recipientList are Spinners.
    target.payerList = Utils.findRequiredViewAsType(source, R.id.payerList, "field 'payerList'", Spinner.class);
    target.recipientList = Utils.findRequiredViewAsType(source, R.id.recipientList, "field 'recipientList'", Spinner.class);
    target.promoCodeLayout = Utils.findRequiredViewAsType(source, R.id.promoCodeLayout, "field 'promoCodeLayout'", LinearLayout.class);
    target.popupPromoCodLayout = Utils.findRequiredViewAsType(source, R.id.popupPromoCodLayout, "field 'popupPromoCodLayout'", RelativeLayout.class);
    // The snake_case promo ids map to camelCase fields: promo_code gives tvPromoCode, titlePromo
    // gives tvTitlePromo, and descriptionPromo gives tvDescriptionPromo.
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'tvPromoCode'", TextView.class);
    target.firstWatcherLayout = Utils.findRequiredViewAsType(source, R.id.firstWatcherLayout, "field 'firstWatcherLayout'", LinearLayout.class);
    target.tvTitlePromo = Utils.findRequiredViewAsType(source, R.id.titlePromo, "field 'tvTitlePromo'", TextView.class);
    target.tvDescriptionPromo = Utils.findRequiredViewAsType(source, R.id.descriptionPromo, "field 'tvDescriptionPromo'", TextView.class);
    // promo_code_validity gives ivPromoCodeValidity, and promo_code_error gives tvPromoCodeError.
    target.ivPromoCodeValidity = Utils.findRequiredViewAsType(source, R.id.promo_code_validity, "field 'ivPromoCodeValidity'", ImageView.class);
    target.tvPromoCodeError = Utils.findRequiredViewAsType(source, R.id.promo_code_error, "field 'tvPromoCodeError'", TextView.class);
    target.promoCodTitleHint = Utils.findRequiredViewAsType(source, R.id.promoCodTitleHint, "field 'promoCodTitleHint'", TextView.class);
    target.detailsPromoCod = Utils.findRequiredViewAsType(source, R.id.detailsPromoCod, "field 'detailsPromoCod'", LinearLayout.class);
    target.promoTitleApply = Utils.findRequiredViewAsType(source, R.id.promoTitleApply, "field 'promoTitleApply'", TextView.class);
    target.promoSubTitleApply = Utils.findRequiredViewAsType(source, R.id.promoSubTitleApply, "field 'promoSubTitleApply'", TextView.class);
    // recipientListTitle is read from recipient_list_title.
    target.recipientListTitle = Utils.findRequiredViewAsType(source, R.id.recipient_list_title, "field 'recipientListTitle'", TextView.class);
    target.promoDiscountApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountApply, "field 'promoDiscountApply'", TextView.class);
    target.promoDiscountTitleApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountTitleApply, "field 'promoDiscountTitleApply'", TextView.class);
    // paymentDoneByRow, promotionCodeRow and card_referenceId must be CardViews in the layout.
    target.paymentDoneByRow = Utils.findRequiredViewAsType(source, R.id.paymentDoneByRow, "field 'paymentDoneByRow'", CardView.class);
    target.promotionCodeRow = Utils.findRequiredViewAsType(source, R.id.promotionCodeRow, "field 'promotionCodeRow'", CardView.class);
    target.card_referenceId = Utils.findRequiredViewAsType(source, R.id.card_referenceId, "field 'card_referenceId'", CardView.class);
    // Both input fields are MaterialEditText views.
    target.et_reference = Utils.findRequiredViewAsType(source, R.id.et_reference, "field 'et_reference'", MaterialEditText.class);
    target.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    CustomizeActivityNew target = this.target;
    // A repeated unbind throws, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the cleared state holds even if a later assignment fails.
    this.target = null;

    target.buttonOrder = null;
    target.itemDescriptionLayout = null;
    target.tvAddNotes = null;
    target.descriptionTitle = null;
    target.parcelPhotoTitle = null;
    target.btnAddPhoto = null;
    target.llPhotos = null;
    target.fragileRow = null;
    target.image_fragile = null;
    target.fragileTitle = null;
    target.paymentDoneTitle = null;
    target.promoIcon = null;
    target.payerList = null;
    target.recipientList = null;
    target.promoCodeLayout = null;
    target.popupPromoCodLayout = null;
    target.tvPromoCode = null;
    target.firstWatcherLayout = null;
    target.tvTitlePromo = null;
    target.tvDescriptionPromo = null;
    target.ivPromoCodeValidity = null;
    target.tvPromoCodeError = null;
    target.promoCodTitleHint = null;
    target.detailsPromoCod = null;
    target.promoTitleApply = null;
    target.promoSubTitleApply = null;
    target.recipientListTitle = null;
    target.promoDiscountApply = null;
    target.promoDiscountTitleApply = null;
    target.paymentDoneByRow = null;
    target.promotionCodeRow = null;
    target.card_referenceId = null;
    target.et_reference = null;
    target.et_item_value = null;
  }
}
