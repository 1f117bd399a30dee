/*
 * Binds six views of a PromotionsChildFragment from a source view into the fragment's fields in
 * the constructor, and clears them again in unbind. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, whose string argument names the field in the error raised when a
 * required view is missing or has the wrong type. A binding can be cleared only once: unbind nulls
 * the held target first, so a second call throws IllegalStateException.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment_ViewBinding implements Unbinder {
  private PromotionsChildFragment target;

  public PromotionsChildFragment_ViewBinding(PromotionsChildFragment target, View source) {
    this.target = target;

    target.promotionImg = Utils.findRequiredViewAsType(source, R.id.promotion_img, "field 'promotionImg'", ImageView.class);
    target.promotionTitle = Utils.findRequiredViewAsType(source, R.id.promotion_title, "field 'promotionTitle'", TextView.class);
    target.promotionSubTitle = Utils.findRequiredViewAsType(source, R.id.promotion_sub_title, "field 'promotionSubTitle'", TextView.class);
    target.promotionCode = Utils.findRequiredViewAsType(source, R.id.promotion_code, "field 'promotionCode'", TextView.class);
    target.getRewardButton = Utils.findRequiredViewAsType(source, R.id.get_reward_button, "field 'getRewardButton'", Button.class);
    target.imageLoadProgress = Utils.findRequiredViewAsType(source, R.id.image_load_progress, "field 'imageLoadProgress'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    PromotionsChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The held reference is dropped before the fields are cleared, so the binding stops keeping
    // the fragment reachable even though the fragment's fields are still being nulled.
    this.target = null;

    target.promotionImg = null;
    target.promotionTitle = null;
    target.promotionSubTitle = null;
    target.promotionCode = null;
    target.getRewardButton = null;
    target.imageLoadProgress = null;
  }
}
