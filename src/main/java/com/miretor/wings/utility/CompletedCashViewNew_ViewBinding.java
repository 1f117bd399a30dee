/*
 * Assigns the four bound views of a CompletedCashViewNew, including tv_chargeable, by id, and
 * releases them on unbind. All lookups run in the constructor, and unbind works once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedCashViewNew_ViewBinding implements Unbinder {
  private CompletedCashViewNew target;

  public CompletedCashViewNew_ViewBinding(CompletedCashViewNew target) {
    // The view serves as its own search root.
    this(target, target);
  }

  public CompletedCashViewNew_ViewBinding(CompletedCashViewNew target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is absent or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_chargeable = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_chargeable, "field 'tv_chargeable'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedCashViewNew target = this.target;
    // The target is cleared first, so a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_chargeable = null;
    target.ivIcon = null;
    target.tvTripType = null;
  }
}
