/*
 * Assigns FetchItemView's title and description fields from its child views and clears them in
 * unbind, throwing if unbind is called a second time.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FetchItemView_ViewBinding implements Unbinder {
  private FetchItemView target;

  public FetchItemView_ViewBinding(FetchItemView target) {
    this(target, target);
  }

  public FetchItemView_ViewBinding(FetchItemView target, View source) {
    this.target = target;

    // Required lookups throw with the field name if the view is missing or of another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    FetchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvDesc = null;
  }
}
