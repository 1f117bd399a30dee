/*
 * Connects the title, description and tvType fields of CompletedTimeslotViewNew to the child views
 * with those ids, and nulls them on unbind. The title id is taken from the butterknife R class and
 * the other two from the app's R.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedTimeslotViewNew_ViewBinding implements Unbinder {
  private CompletedTimeslotViewNew target;

  public CompletedTimeslotViewNew_ViewBinding(CompletedTimeslotViewNew target) {
    // Looks the views up inside the target when no other source view is given.
    this(target, target);
  }

  public CompletedTimeslotViewNew_ViewBinding(CompletedTimeslotViewNew target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedTimeslotViewNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.tvType = null;
  }
}
