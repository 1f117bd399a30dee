/*
 * Sets the title, description and tvType of CompletedTimeslotView from views found by id under a
 * source view, and nulls them on unbind so the view holds no stale references. Each lookup throws
 * IllegalStateException when the id is absent or the view is not a TextView.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedTimeslotView_ViewBinding implements Unbinder {
  private CompletedTimeslotView target;

  public CompletedTimeslotView_ViewBinding(CompletedTimeslotView target) {
    this(target, target);
  }

  public CompletedTimeslotView_ViewBinding(CompletedTimeslotView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedTimeslotView target = this.target;
    // unbind works once; after target is cleared, a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.tvType = null;
  }
}
