/*
 * Binds title, description, ivImage and tvType of CompletedPaymentTypeView to the views with
 * matching ids under a source view, and nulls them in unbind. It writes the fields directly, so
 * that class must declare them with these names and types and with non-private access.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedPaymentTypeView_ViewBinding implements Unbinder {
  private CompletedPaymentTypeView target;

  public CompletedPaymentTypeView_ViewBinding(CompletedPaymentTypeView target) {
    this(target, target);
  }

  public CompletedPaymentTypeView_ViewBinding(CompletedPaymentTypeView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.description, "field 'description'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedPaymentTypeView target = this.target;
    // Clearing target first makes unbind one-shot: a second call throws IllegalStateException
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.ivImage = null;
    target.tvType = null;
  }
}
