/*
 * Connects a ContactsViewNew to its child views: the constructor looks each view up by id under
 * source and assigns the matching field. It also sets click listeners on the three row layouts
 * that forward to onFirstContact, onSecondContact and onClickContact. The row views are kept here
 * so unbind can detach their listeners after the target's fields are cleared. unbind nulls every
 * field and listener, and it may run only once per binding.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class ContactsViewNew_ViewBinding implements Unbinder {
  private ContactsViewNew target;

  private View firstView;
  private View secondView;
  private View thirdView;

  public ContactsViewNew_ViewBinding(ContactsViewNew target) {
    // Uses the view itself as the root for every lookup.
    this(target, target);
  }

  public ContactsViewNew_ViewBinding(ContactsViewNew target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted text names the field
    // in that error.
    target.tvLocation1 = Utils.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
    target.tvLocation2 = Utils.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
    target.tvLocation3 = Utils.findRequiredViewAsType(source, R.id.tv_location3, "field 'tvLocation3'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_c1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_c2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_c3, "field 'tvName3'", TextView.class);
    target.ci1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'ci1'", ImageView.class);
    target.ci2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'ci2'", ImageView.class);
    target.ci3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'ci3'", ImageView.class);
    // Looked up once and used both as the rl1 field and as the click target.
    view = Utils.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onFirstContact'");
    target.rl1 = Utils.castView(view, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    firstView= view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap reaches
    // onFirstContact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstContact(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl2, "field 'rl2' and method 'onSecondContact'");
    target.rl2 = Utils.castView(view, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    secondView= view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondContact(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'onClickContact'");
    target.rl3 = Utils.castView(view, R.id.rl3, "field 'rl3'", RelativeLayout.class);
    thirdView= view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsViewNew target = this.target;
    // A second unbind throws here, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation1 = null;
    target.tvLocation2 = null;
    target.tvLocation3 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;

    // Detaching the listeners drops their references to the target view.
    firstView.setOnClickListener(null);
    firstView = null;
    secondView.setOnClickListener(null);
    secondView = null;
    thirdView.setOnClickListener(null);
    thirdView = null;
  }
}
