/*
 * Links a CompletedPackageMenuViewNew to its four TextViews. It looks each one up by a required id
 * under a source view, and sets all four back to null on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class CompletedPackageMenuViewNew_ViewBinding implements Unbinder {
  private CompletedPackageMenuViewNew target;

  public CompletedPackageMenuViewNew_ViewBinding(CompletedPackageMenuViewNew target) {
    // The view itself is the root for the id lookups.
    this(target, target);
  }

  public CompletedPackageMenuViewNew_ViewBinding(CompletedPackageMenuViewNew target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a TextView; the quoted field name
    // appears in that error.
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.tv_chargeable = Utils.findRequiredViewAsType(source, R.id.tv_chargeable, "field 'tv_chargeable'", TextView.class);
    target.tv_select_weight = Utils.findRequiredViewAsType(source, R.id.tv_select_weight, "field 'tv_select_weight'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageMenuViewNew target = this.target;
    // After the first unbind, target is null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTripType = null;
    target.title = null;
    target.tv_chargeable = null;
    target.tv_select_weight = null;
  }
}
