/*
 * Links a CompletedPackageView to its five TextViews and two ImageViews by required id lookups
 * under a source view, and sets them all back to null on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class CompletedPackageView_ViewBinding implements Unbinder {
  private CompletedPackageView target;

  public CompletedPackageView_ViewBinding(CompletedPackageView target) {
    // The view itself serves as the lookup root.
    this(target, target);
  }

  public CompletedPackageView_ViewBinding(CompletedPackageView target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes this throw with the quoted field name.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.nameId, "field 'tvName'", TextView.class);
    target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.full_price_id, "field 'tvFullPrice'", TextView.class);
    target.tvDeliveryLabel = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'tvDeliveryLabel'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageId, "field 'imageView'", ImageView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageView target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the target's view fields are null, so touching them throws a
    // NullPointerException.
    target.tvPrice = null;
    target.tvName = null;
    target.tvFullPrice = null;
    target.tvDeliveryLabel = null;
    target.tvType = null;
    target.imageView = null;
    target.vehicleImage = null;
  }
}
