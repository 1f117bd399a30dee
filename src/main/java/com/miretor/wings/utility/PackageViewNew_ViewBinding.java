/*
 * Binds a PackageViewNew to its child views. The constructor looks up each required id under the
 * source view, stores the views in the target's fields, and routes title clicks to open(). unbind
 * undoes all of this once.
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

public class PackageViewNew_ViewBinding implements Unbinder {
  private PackageViewNew target;

  private View titleView;

  /**
   * Uses the view itself as the root for the id lookups, which matches onFinishInflate inflating
   * the layout into the view.
   */
  public PackageViewNew_ViewBinding(PackageViewNew target) {
    this(target, target);
  }

  public PackageViewNew_ViewBinding(final PackageViewNew target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and the quoted text names the field and
    // method in the message.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    // Kept so that unbind can remove the click listener from the same view.
    titleView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls open() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.login.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ll_error_layer = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.ll_error_layer, "field 'll_error_layer'", LinearLayout.class);
    target.tv_error_text = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.tv_error_text, "field 'tv_error_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PackageViewNew target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;
    target.ll_error_layer = null;
    target.tv_error_text = null;

    // Removing the listener drops its reference to target.
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
