/*
 * Binds a TotalView's title and tvTotal TextViews to views looked up by id in a source view, which
 * defaults to the target itself. unbind releases them.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TotalView_ViewBinding implements Unbinder {
  private TotalView target;

  public TotalView_ViewBinding(TotalView target) {
    this(target, target);
  }

  public TotalView_ViewBinding(TotalView target, View source) {
    this.target = target;

    // Each lookup is required, so an absent id or a non-TextView throws here instead of binding
    // null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    TotalView target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTotal = null;
  }
}
