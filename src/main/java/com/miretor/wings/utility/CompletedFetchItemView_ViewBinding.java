/*
 * Links a CompletedFetchItemView to its three TextViews. It looks each one up by id under a source
 * view, assigns it into the target's fields, and sets the fields back to null on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedFetchItemView_ViewBinding implements Unbinder {
  private CompletedFetchItemView target;

  public CompletedFetchItemView_ViewBinding(CompletedFetchItemView target) {
    // The view itself is the root that its children are searched under.
    this(target, target);
  }

  public CompletedFetchItemView_ViewBinding(CompletedFetchItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView; the
    // quoted field name labels that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedFetchItemView target = this.target;
    // Nulling target makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.tvTripType = null;
  }
}
