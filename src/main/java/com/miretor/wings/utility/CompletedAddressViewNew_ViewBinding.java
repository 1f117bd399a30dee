/*
 * Fills the five view fields of a CompletedAddressViewNew from its layout by id, and clears them
 * again on unbind. The constructor does all lookups at once, and unbind can succeed only once per
 * binding.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedAddressViewNew_ViewBinding implements Unbinder {
  private CompletedAddressViewNew target;

  public CompletedAddressViewNew_ViewBinding(CompletedAddressViewNew target) {
    // With one argument, the view searches its own children.
    this(target, target);
  }

  public CompletedAddressViewNew_ViewBinding(CompletedAddressViewNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, so a
    // layout mismatch fails here at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.ivPersonImage = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_person_image, "field 'ivPersonImage'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_contact, "field 'ivCountry'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedAddressViewNew target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.ivPersonImage = null;
    target.ivCountry = null;
    target.tvTripType = null;
  }
}
