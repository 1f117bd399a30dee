/*
 * Assigns the title, icon and trip-type views of a CompletedCashView by id, and sets them back to
 * null on unbind, which can run only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedCashView_ViewBinding implements Unbinder {
  private CompletedCashView target;

  public CompletedCashView_ViewBinding(CompletedCashView target) {
    // The view searches its own children.
    this(target, target);
  }

  public CompletedCashView_ViewBinding(CompletedCashView target, View source) {
    this.target = target;

    // A missing id or a mismatched view type throws here rather than later in the view.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedCashView target = this.target;
    // A repeated unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivIcon = null;
    target.tvTripType = null;
  }
}
