/*
 * Wires TimeslotView's views and click handlers by resource id. The constructor finds each
 * required view in source, casts it into the target's package-private field, and attaches a
 * DebouncingOnClickListener that forwards to open, done, close, choosePickupTimeslot or
 * chooseDropoffTimeslot; unbind reverses all of it. The single-argument constructor uses the view
 * itself as the search root.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

public class TimeslotView_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; nulling it marks the bindings as cleared.
   */
  private TimeslotView target;

  /**
   * Kept only so unbind can detach the click listeners; the two timeslot rows have no field on the
   * target, so these hold their sole references here.
   */
  private View titleView;
  private View fabDoneView;
  private View closeView;
  private View pickupView;
  private View dropoffView;

  public TimeslotView_ViewBinding(TimeslotView target) {
    this(target, target);
  }

  public TimeslotView_ViewBinding(TimeslotView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description string when the id is missing from the layout;
    // castView does the same for a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener drops rapid repeat clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.open(clickedView);
      }
    });
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tv_pickup, "field 'tvPickup'", TextView.class);
    target.tvPickupTitle = Utils.findRequiredViewAsType(source, R.id.tv_pickup_title, "field 'tvPickupTitle'", TextView.class);
    target.tvPickupSelect = Utils.findRequiredViewAsType(source, R.id.tv_pickup_select, "field 'tvPickupSelect'", TextView.class);
    target.tvDropoff = Utils.findRequiredViewAsType(source, R.id.tv_dropoff, "field 'tvDropoff'", TextView.class);
    target.tvDropoffTitle = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_title, "field 'tvDropoffTitle'", TextView.class);
    target.tvDropoffSelect = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_select, "field 'tvDropoffSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    fabDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.done(clickedView);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close(clickedView);
      }
    });
    // These two rows only get click handlers; no target field is assigned.
    view = Utils.findRequiredView(source, R.id.ll_pickup_timeslot, "method 'choosePickupTimeslot'");
    pickupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.choosePickupTimeslot(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dropoff_timeslot, "method 'chooseDropoffTimeslot'");
    dropoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chooseDropoffTimeslot(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TimeslotView target = this.target;
    // Copying to a local and nulling the field first makes a second unbind throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvPickup = null;
    target.tvPickupTitle = null;
    target.tvPickupSelect = null;
    target.tvDropoff = null;
    target.tvDropoffTitle = null;
    target.tvDropoffSelect = null;
    target.fabDone = null;
    target.content = null;
    target.ivClose = null;

    // Removing the listeners stops the views from holding a reference back to the target.
    titleView.setOnClickListener(null);
    titleView = null;
    fabDoneView.setOnClickListener(null);
    fabDoneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    pickupView.setOnClickListener(null);
    pickupView = null;
    dropoffView.setOnClickListener(null);
    dropoffView = null;
  }
}
