/*
 * Wires the fragment's view fields to the views under the root passed in, and clears them again.
 * The constructor looks each id up once and unbind sets every field to null; unbind can run only
 * once per binding, since a second call throws.
 */
package com.miretor.wings.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class TransactionsChildFragment_ViewBinding implements Unbinder {
  private TransactionsChildFragment target;

  @UiThread
  public TransactionsChildFragment_ViewBinding(TransactionsChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that quotes the field description when the id
    // is absent under the source view or the view is not of the given class.
    target.totalInfoLayout = Utils.findRequiredViewAsType(source, R.id.total_info_layout, "field 'totalInfoLayout'", LinearLayout.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
    target.currencyId = Utils.findRequiredViewAsType(source, R.id.currencyId, "field 'currencyId'", TextView.class);
    target.totalCharge = Utils.findRequiredViewAsType(source, R.id.total_charge, "field 'totalCharge'", TextView.class);
    target.currencyIdCharge = Utils.findRequiredViewAsType(source, R.id.currencyIdCharge, "field 'currencyIdCharge'", TextView.class);
    target.transactionsList = Utils.findRequiredViewAsType(source, R.id.transactions_list, "field 'transactionsList'", ListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TransactionsChildFragment target = this.target;
    // Clearing target first marks the binding as spent, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the torn-down layout.
    target.totalInfoLayout = null;
    target.totalAmount = null;
    target.currencyId = null;
    target.totalCharge = null;
    target.currencyIdCharge = null;
    target.transactionsList = null;
    target.loadingLayout = null;
    target.loadingText = null;
    target.loadingProgress = null;
  }
}
