/*
 * Links a CompletedPackageViewNew to its six TextViews and two ImageViews. It looks each one up by
 * a required id under a source view, and sets all eight fields back to null on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class CompletedPackageViewNew_ViewBinding implements Unbinder {
  private CompletedPackageViewNew target;

  public CompletedPackageViewNew_ViewBinding(CompletedPackageViewNew target) {
    // The target view is the root that its children are searched under.
    this(target, target);
  }

  public CompletedPackageViewNew_ViewBinding(CompletedPackageViewNew target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type; the quoted field
    // name identifies which one failed.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'tvPrice'", TextView.class);
    target.tvOldPriceId = Utils.findRequiredViewAsType(source, R.id.oldPriceId, "field 'tvOldPriceId'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.nameId, "field 'tvName'", TextView.class);
    target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.full_price_id, "field 'tvFullPrice'", TextView.class);
    target.tvDeliveryLabel = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'tvDeliveryLabel'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageId, "field 'imageView'", ImageView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletedPackageViewNew target = this.target;
    // Clearing target first makes any second unbind throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references means the target no longer holds these child views after unbind.
    target.tvPrice = null;
    target.tvOldPriceId = null;
    target.tvName = null;
    target.tvFullPrice = null;
    target.tvDeliveryLabel = null;
    target.tvType = null;
    target.imageView = null;
    target.vehicleImage = null;
  }
}
