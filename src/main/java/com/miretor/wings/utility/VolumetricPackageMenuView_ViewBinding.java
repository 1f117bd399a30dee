/*
 * Assigns VolumetricPackageMenuView's title from a required lookup by id in a source view, which
 * is the target itself by default, and nulls it on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VolumetricPackageMenuView_ViewBinding implements Unbinder {
  private VolumetricPackageMenuView target;

  public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target) {
    this(target, target);
  }

  public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VolumetricPackageMenuView target = this.target;
    // unbind may run once; target is cleared before the field, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
