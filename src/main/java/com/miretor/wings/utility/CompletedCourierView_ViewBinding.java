/*
 * Binds the seven child views of a CompletedCourierView, including the image, name, price labels,
 * rating bar and ll_rate, by id. unbind releases them and can run only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class CompletedCourierView_ViewBinding implements Unbinder {
  private CompletedCourierView target;

  public CompletedCourierView_ViewBinding(CompletedCourierView target) {
    // With one argument, the view is also the tree searched for its children.
    this(target, target);
  }

  public CompletedCourierView_ViewBinding(CompletedCourierView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view's class differs, so a layout
    // change fails at bind time.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageId, "field 'imageView'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.nameId, "field 'tvName'", TextView.class);
    target.rateBar = Utils.findRequiredViewAsType(source, R.id.rateBar, "field 'rateBar'", RatingBar.class);
    target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.full_price_id, "field 'tvFullPrice'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ll_rate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'll_rate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompletedCourierView target = this.target;
    // Nulling the target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvPrice = null;
    target.tvName = null;
    target.rateBar = null;
    target.tvFullPrice = null;
    target.tvType = null;
    target.ll_rate = null;
  }
}
