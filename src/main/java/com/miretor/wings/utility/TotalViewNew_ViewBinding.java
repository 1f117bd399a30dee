/*
 * Wires TotalViewNew's title and tvTotal fields to views found by id in a source view, which is
 * the target itself when only one argument is given. unbind clears those fields again.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TotalViewNew_ViewBinding implements Unbinder {
  private TotalViewNew target;

  public TotalViewNew_ViewBinding(TotalViewNew target) {
    this(target, target);
  }

  public TotalViewNew_ViewBinding(TotalViewNew target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or a view of another type throws here rather than
    // leaving a null field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    TotalViewNew target = this.target;
    // unbind works once; target is nulled on the first call, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTotal = null;
  }
}
