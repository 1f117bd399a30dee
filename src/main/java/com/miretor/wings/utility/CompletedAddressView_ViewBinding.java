/*
 * Looks up the five child views of a CompletedAddressView by id and assigns them to its fields,
 * then releases them on unbind. After unbind the view no longer holds its children through these
 * fields.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedAddressView_ViewBinding implements Unbinder {
  private CompletedAddressView target;

  public CompletedAddressView_ViewBinding(CompletedAddressView target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  public CompletedAddressView_ViewBinding(CompletedAddressView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view's class does not match, so errors show
    // up at bind time rather than later.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.ivPersonImage = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_person_image, "field 'ivPersonImage'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_contact, "field 'ivCountry'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedAddressView target = this.target;
    // Guards against a double unbind: the target is nulled first, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.ivPersonImage = null;
    target.ivCountry = null;
    target.tvTripType = null;
  }
}
