/*
 * Links a CompletedPackageMenuView to its title and trip-type TextViews by required id lookups
 * under a source view, and clears both fields on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedPackageMenuView_ViewBinding implements Unbinder {
  private CompletedPackageMenuView target;

  public CompletedPackageMenuView_ViewBinding(CompletedPackageMenuView target) {
    this(target, target);
  }

  public CompletedPackageMenuView_ViewBinding(CompletedPackageMenuView target, View source) {
    this.target = target;

    // A missing id or a view that is not a TextView makes this throw, naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageMenuView target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTripType = null;
  }
}
