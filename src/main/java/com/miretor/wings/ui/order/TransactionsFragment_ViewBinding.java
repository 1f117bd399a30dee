/*
 * Sets the fragment's tab strip and pager fields from the root view, each required to exist with
 * its declared type, and sets them back to null on unbind.
 */
package com.miretor.wings.ui.order;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.yuborexpress.customer.R;

public class TransactionsFragment_ViewBinding implements Unbinder {
  private TransactionsFragment target;

  @UiThread
  public TransactionsFragment_ViewBinding(TransactionsFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.transactions_tab_strip, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.transactions_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TransactionsFragment target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
