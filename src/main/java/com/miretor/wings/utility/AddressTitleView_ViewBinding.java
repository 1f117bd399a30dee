/*
 * Binds the title TextView of an AddressTitleView and routes its clicks to openClick, and unbind
 * undoes both. The one-argument constructor searches the view itself, while the two-argument form
 * searches a given source view.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddressTitleView_ViewBinding implements Unbinder {
  private AddressTitleView target;

  private View titleView;

  public AddressTitleView_ViewBinding(AddressTitleView target) {
    this(target, target);
  }

  public AddressTitleView_ViewBinding(final AddressTitleView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and its message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'openClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener drops repeat clicks that come in quick succession before forwarding
    // to openClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddressTitleView target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
