/*
 * Binds and unbinds the close image and the three buttons of LocationSuccessChangeActivity. The
 * two-argument constructor assigns each field from the given view hierarchy, and ButterKnife fails
 * if an id is missing or its view has the wrong type; unbind clears the fields again.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class LocationSuccessChangeActivity_ViewBinding implements Unbinder {
  private LocationSuccessChangeActivity target;

  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity target) {
    // Looks the views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity target,
      View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
    target.myOrders = Utils.findRequiredViewAsType(source, R.id.btnOrders, "field 'myOrders'", Button.class);
    target.orderDetails = Utils.findRequiredViewAsType(source, R.id.btnDetails, "field 'orderDetails'", Button.class);
    target.orderBook = Utils.findRequiredViewAsType(source, R.id.btnBook, "field 'orderBook'", Button.class);
  }

  @Override
  public void unbind() {
    LocationSuccessChangeActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.myOrders = null;
    target.orderDetails = null;
    target.orderBook = null;
  }
}
