/*
 * Binds the title, content, list and progress bar of a PaymentTypeView by id from a source view,
 * and routes title clicks to open. The title view is kept so unbind can detach its listener.
 * unbind clears every bound field, and it may run only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentTypeView_ViewBinding implements Unbinder {
  private PaymentTypeView target;

  private View titleView;

  public PaymentTypeView_ViewBinding(PaymentTypeView target) {
    // The view itself is the root in which the ids are looked up.
    this(target, target);
  }

  public PaymentTypeView_ViewBinding(final PaymentTypeView target, View source) {
    this.target = target;

    View view;
    // The title is looked up once and serves as both the bound field and the click source for
    // open.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener filters rapid repeat taps, so open is not run several times for one
    // quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.open(v);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.login.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PaymentTypeView target = this.target;
    // A second unbind throws; target is cleared right after the check, so the check catches any
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    // Removing the listener stops the title from calling open on a view whose bindings are gone.
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
