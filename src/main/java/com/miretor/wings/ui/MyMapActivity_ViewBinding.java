/*
 * Wires MyMapActivity's views and click handlers from its layout, and undoes that wiring in
 * unbind. Binding finds the title and apply views by id and fails if one is missing. Clicks on
 * apply and back are routed to onDone and onBank. unbind clears those fields and listeners so the
 * views no longer refer to the activity.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class MyMapActivity_ViewBinding implements Unbinder {
  private MyMapActivity target;

  private View viewBtnApply;

  private View viewBackButton;

  public MyMapActivity_ViewBinding(MyMapActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyMapActivity_ViewBinding(final MyMapActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onDone'");
    target.btnApply = Utils.castView(view, R.id.btn_apply, "field 'btnApply'", Button.class);
    viewBtnApply = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double tap
    // does not run onDone twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBank'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBank(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyMapActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.btnApply = null;

    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
