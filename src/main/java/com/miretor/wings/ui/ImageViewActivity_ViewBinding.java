/*
 * Binds the activity's pager and page indicator fields to views found by id, and clears them on
 * unbind. The one-argument constructor searches the window's decor view, so it works only after
 * the content view has been set. A missing id or a wrong class throws, and so does a second
 * unbind.
 */
package com.miretor.wings.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.utility.ViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.yuborexpress.customer.R;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  public ImageViewActivity_ViewBinding(ImageViewActivity activity) {
    // The decor view is the root of the whole window, so every view in the activity's content can
    // be found under it.
    this(activity, activity.getWindow().getDecorView());
  }

  public ImageViewActivity_ViewBinding(ImageViewActivity target, View view) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(view, R.id.advertImage, "field 'pager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(view, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.pageIndicator = null;
  }
}
