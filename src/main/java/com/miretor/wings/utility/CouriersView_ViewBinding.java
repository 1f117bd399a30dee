/*
 * Wires CouriersView's fields to the views inside it and routes title clicks to open, then clears
 * all of that in unbind. Each required lookup fails with a message naming the field if the view is
 * missing or has the wrong type. The title view is kept so that its click listener can be removed
 * later.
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

public class CouriersView_ViewBinding implements Unbinder {
  private CouriersView target;

  private View titleView;

  public CouriersView_ViewBinding(CouriersView target) {
    this(target, target);
  }

  public CouriersView_ViewBinding(final CouriersView target, View source) {
    this.target = target;

    View view;
    // The title is both a bound field and the click target for open, so it is looked up once and
    // reused.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener ignores clicks that follow too closely, so a double tap does not
    // start two fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.login.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CouriersView target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    // Removing the listener stops a late click from calling open on a target whose fields are now
    // null.
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
