/*
 * Binds the view fields of an AssignDriverActivity to views looked up by id, and clears them again
 * in unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any root view it is given. Utils.findRequiredViewAsType fails if an id
 * is absent or the view has the wrong class, so the layout must contain every id used here. After
 * unbind the fields are null, and a second unbind throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssignDriverActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; unbind sets it to null to record that the
   * bindings were cleared.
   */
  private AssignDriverActivity target;

  public AssignDriverActivity_ViewBinding(AssignDriverActivity target) {
    // The decor view is the root of the whole window, so views anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below assigns straight to a field of the activity, so those fields cannot be
   * private.
   */
  public AssignDriverActivity_ViewBinding(AssignDriverActivity target, View source) {
    this.target = target;

    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", ImageView.class);
    target.btnViewDetail = Utils.findRequiredViewAsType(source, R.id.btnViewDetail, "field 'btnViewDetail'", Button.class);
    target.ivClient = Utils.findRequiredViewAsType(source, R.id.ivClient, "field 'ivClient'", ImageView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
    target.profileContent = Utils.findRequiredViewAsType(source, R.id.profileContent, "field 'profileContent'", RelativeLayout.class);
    // The field and the id differ here: tvDriverName is read from R.id.tvName. The quoted text
    // names the field in the error raised when the lookup fails.
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvDriverName'", TextView.class);
    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'tvVehicleName'", TextView.class);
    target.tvArrivingTitle = Utils.findRequiredViewAsType(source, R.id.tvArrivingTitle, "field 'tvArrivingTitle'", TextView.class);
    target.tvArrivingName = Utils.findRequiredViewAsType(source, R.id.tvArrivingName, "field 'tvArrivingName'", TextView.class);
    target.tvDistanceName = Utils.findRequiredViewAsType(source, R.id.tvDistanceName, "field 'tvDistanceName'", TextView.class);
    target.tvDistanceTitle = Utils.findRequiredViewAsType(source, R.id.tvDistanceTitle, "field 'tvDistanceTitle'", TextView.class);
    // btnCall is cast as TextView, not Button, so the layout view only has to be some kind of
    // TextView.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnCall, "field 'btnCall'", TextView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleImageView.class);
    // circleViewLogo is read from the id circleViewCourier.
    target.circleViewLogo = Utils.findRequiredViewAsType(source, R.id.circleViewCourier, "field 'circleViewLogo'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    AssignDriverActivity target = this.target;
    // Calling unbind twice reaches this throw, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the cleared state is recorded even
    // if a later line fails.
    this.target = null;

    target.pin = null;
    target.btnViewDetail = null;
    target.ivClient = null;
    target.btnCancel = null;
    target.tvTopTitle = null;
    target.tvAverage = null;
    target.profileContent = null;
    target.tvDriverName = null;
    target.tvVehicleName = null;
    target.tvArrivingTitle = null;
    target.tvArrivingName = null;
    target.tvDistanceName = null;
    target.tvDistanceTitle = null;
    target.btnCall = null;
    target.circleView = null;
    target.circleViewLogo = null;
  }
}
