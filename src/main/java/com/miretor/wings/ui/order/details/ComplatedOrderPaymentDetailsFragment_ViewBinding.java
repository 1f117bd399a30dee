/*
 * Connects the fragment's view fields to the inflated layout and later releases them. The
 * constructor looks up each id in the source view and assigns it to the matching package-visible
 * field of the target. findRequiredViewAsType fails with a message naming the field when a view is
 * missing or has the wrong type. unbind nulls every one of those fields and forgets the target,
 * and a second call throws.
 */
package com.miretor.wings.ui.order.details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

/**
 * Every field written here needs the fragment's field to be non-private and in this same package.
 */
public class ComplatedOrderPaymentDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings were already cleared.
   */
  private ComplatedOrderPaymentDetailsFragment target;

  /**
   * The quoted text on each line names the field in the error thrown for a missing or wrongly
   * typed view. Some ids differ from their field names: orderStatusNameId fills orderStatusName,
   * paymentDoneText fills doneBy, promoCodeRow fills promoCodRow, and promoData fills promoCod.
   */
  public ComplatedOrderPaymentDetailsFragment_ViewBinding(
      ComplatedOrderPaymentDetailsFragment target, View source) {
    this.target = target;

    target.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
    target.orderStatusName = Utils.findRequiredViewAsType(source, R.id.orderStatusNameId, "field 'orderStatusName'", TextView.class);
    target.viewHistoryTitle = Utils.findRequiredViewAsType(source, R.id.viewHistoryTitle, "field 'viewHistoryTitle'", TextView.class);
    target.paymentInfoTitle = Utils.findRequiredViewAsType(source, R.id.paymentInfoTitle, "field 'paymentInfoTitle'", TextView.class);
    target.ifNotTitle = Utils.findRequiredViewAsType(source, R.id.ifNotTitle, "field 'ifNotTitle'", TextView.class);
    target.ifNotRecipMessage_payment = Utils.findRequiredViewAsType(source, R.id.ifNotRecipMessage_payment, "field 'ifNotRecipMessage_payment'", TextView.class);
    target.paymentTypeTitle = Utils.findRequiredViewAsType(source, R.id.paymentTypeTitle, "field 'paymentTypeTitle'", TextView.class);
    target.cashStatus = Utils.findRequiredViewAsType(source, R.id.cashStatus, "field 'cashStatus'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    target.doneBy = Utils.findRequiredViewAsType(source, R.id.paymentDoneText, "field 'doneBy'", TextView.class);
    target.codRow = Utils.findRequiredViewAsType(source, R.id.codRow, "field 'codRow'", TableRow.class);
    target.codLine = Utils.findRequiredViewAsType(source, R.id.codLine, "field 'codLine'", TableRow.class);
    target.codTitle = Utils.findRequiredViewAsType(source, R.id.codTitle, "field 'codTitle'", TextView.class);
    target.collectCashData = Utils.findRequiredViewAsType(source, R.id.collectCashData, "field 'collectCashData'", TextView.class);
    target.paymentStatusCODButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusCODButton, "field 'paymentStatusCODButton'", TextView.class);
    target.serviceChargeTitle = Utils.findRequiredViewAsType(source, R.id.serviceChargeTitle, "field 'serviceChargeTitle'", TextView.class);
    target.transportData = Utils.findRequiredViewAsType(source, R.id.transportData, "field 'transportData'", TextView.class);
    target.paymentStatusServiceButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusServiceButton, "field 'paymentStatusServiceButton'", TextView.class);
    target.promoCodRow = Utils.findRequiredViewAsType(source, R.id.promoCodeRow, "field 'promoCodRow'", TableRow.class);
    target.promoCodLine = Utils.findRequiredViewAsType(source, R.id.promoCodLine, "field 'promoCodLine'", TableRow.class);
    target.promoTitle = Utils.findRequiredViewAsType(source, R.id.promoTitle, "field 'promoTitle'", TextView.class);
    target.promoCod = Utils.findRequiredViewAsType(source, R.id.promoData, "field 'promoCod'", TextView.class);
    target.statusTitle = Utils.findRequiredViewAsType(source, R.id.statusTitle, "field 'statusTitle'", TextView.class);
    target.statusData = Utils.findRequiredViewAsType(source, R.id.statusData, "field 'statusData'", TextView.class);
    target.payButton = Utils.findRequiredViewAsType(source, R.id.payButton, "field 'payButton'", Button.class);
    target.totalTitle = Utils.findRequiredViewAsType(source, R.id.totalTitle, "field 'totalTitle'", TextView.class);
    target.totalData = Utils.findRequiredViewAsType(source, R.id.totalData, "field 'totalData'", TextView.class);
  }

  /**
   * Clears the target before nulling the views, so calling it again throws IllegalStateException.
   * Afterwards the fragment holds no references to the views, and any field access on it returns
   * null.
   */
  @Override
  public void unbind() {
    ComplatedOrderPaymentDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleOrderStatusId = null;
    target.orderStatusName = null;
    target.viewHistoryTitle = null;
    target.paymentInfoTitle = null;
    target.ifNotTitle = null;
    target.ifNotRecipMessage_payment = null;
    target.paymentTypeTitle = null;
    target.cashStatus = null;
    target.paymentDoneTitle = null;
    target.doneBy = null;
    target.codRow = null;
    target.codLine = null;
    target.codTitle = null;
    target.collectCashData = null;
    target.paymentStatusCODButton = null;
    target.serviceChargeTitle = null;
    target.transportData = null;
    target.paymentStatusServiceButton = null;
    target.promoCodRow = null;
    target.promoCodLine = null;
    target.promoTitle = null;
    target.promoCod = null;
    target.statusTitle = null;
    target.statusData = null;
    target.payButton = null;
    target.totalTitle = null;
    target.totalData = null;
  }
}
