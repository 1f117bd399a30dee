/*
 * Binds a PackageView to its title, content, list and progress views and routes title clicks to
 * open(). unbind clears those fields and the listener once.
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

public class PackageView_ViewBinding implements Unbinder {
  private PackageView target;

  private View titleView;

  /**
   * The view itself is the root for the id lookups.
   */
  public PackageView_ViewBinding(PackageView target) {
    this(target, target);
  }

  public PackageView_ViewBinding(final PackageView target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field and method in the message if the title id is missing.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    // Held so that unbind can detach the click listener.
    titleView = view;
    // Debounced, so a second click arriving before the first is handled does not call open()
    // again.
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
    PackageView target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
