/*
 * Binds six views of a PromotionsFragment from the source view into its fields in the constructor,
 * and clears them in unbind. Each view comes from Utils.findRequiredViewAsType, which names the
 * field given in the string when a required view is missing or has the wrong type. unbind nulls
 * the held target before the fields, so calling it a second time throws IllegalStateException.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class PromotionsFragment_ViewBinding implements Unbinder {
  private PromotionsFragment target;

  public PromotionsFragment_ViewBinding(PromotionsFragment target, View source) {
    this.target = target;

    target.connectionFailed = Utils.findRequiredViewAsType(source, R.id.connection_failed_layout, "field 'connectionFailed'", RelativeLayout.class);
    target.viewPagerLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_layout, "field 'viewPagerLayout'", LinearLayout.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.promotions_view_pager, "field 'viewPager'", ViewPager.class);
    target.paginationLayout = Utils.findRequiredViewAsType(source, R.id.promotions_pagination, "field 'paginationLayout'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    PromotionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once this reference is dropped, the binding no longer keeps the fragment reachable.
    this.target = null;

    target.connectionFailed = null;
    target.viewPagerLayout = null;
    target.tryAgainButton = null;
    target.viewPager = null;
    target.paginationLayout = null;
    target.errorText = null;
  }
}
