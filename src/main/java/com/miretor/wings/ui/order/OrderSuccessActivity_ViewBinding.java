/*
 * Looks up the order success screen's text views, three buttons and invoice layout in a view tree,
 * stores them in the activity's fields and routes each button's clicks to an activity method;
 * unbind later clears all of them. The constructor must run after the activity's layout is set,
 * because every lookup is required and throws when an id is absent or the view has another type.
 * The three View fields keep their own hold on the buttons, so unbind can still detach the
 * listeners after the activity's fields are nulled.
 */
package com.miretor.wings.ui.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

/**
 * Binds the OrderSuccessActivity fields and its track, airway bill and invoice buttons.
 */
public class OrderSuccessActivity_ViewBinding implements Unbinder {
  private OrderSuccessActivity target;

  private View trackView;
  private View downloadView;
  private View invoiceView;

  public OrderSuccessActivity_ViewBinding(OrderSuccessActivity target) {
    // Searches from the window's decor view, so the lookups cover all the content the activity has
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public OrderSuccessActivity_ViewBinding(final OrderSuccessActivity target, View source) {
    this.target = target;

    // Each description string goes into the error raised when the view is missing, naming the
    // field and, for buttons, the click method too.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvOrderIdTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_id_title, "field 'tvOrderIdTitle'", TextView.class);
    target.tvAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_amount_title, "field 'tvAmountTitle'", TextView.class);
    target.tvAirway = Utils.findRequiredViewAsType(source, R.id.tv_airway, "field 'tvAirway'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.btnTrack = Utils.findRequiredViewAsType(source, R.id.btn_track_order, "field 'btnTrack' and method 'trackOrder'", Button.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload' and method 'downloadAwb'", Button.class);
    target.btn_download_invoice = Utils.findRequiredViewAsType(source, R.id.btn_download_invoice, "field 'btn_download_invoice' and method 'downloadInvoice'", Button.class);
    target.invoice_layout = Utils.findRequiredViewAsType(source, R.id.invoice_layout, "field 'invoice_layout'", LinearLayout.class);
    trackView = target.btnTrack;
    // DebouncingOnClickListener ignores further clicks posted in the same frame as one it let
    // through, so a quick double tap reaches the activity method once.
    trackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.trackOrder(v);
      }
    });
    downloadView = target.btnDownload;
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadAwb(v);
      }
    });
    invoiceView = target.btn_download_invoice;
    invoiceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadInvoice(v);
      }
    });
  }

  @Override
  public void unbind() {
    OrderSuccessActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvInfo = null;
    target.tvOrderIdTitle = null;
    target.tvAmountTitle = null;
    target.tvAirway = null;
    target.tvOrderNumber = null;
    target.btnTrack = null;
    target.tvAmount = null;
    target.btnDownload = null;
    target.btn_download_invoice = null;
    target.invoice_layout = null;

    // Listeners are removed through the saved views because the activity's button fields are
    // already null by this point; removing them also ends the listeners' hold on the activity.
    trackView.setOnClickListener(null);
    trackView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    invoiceView.setOnClickListener(null);
    invoiceView = null;
  }
}
