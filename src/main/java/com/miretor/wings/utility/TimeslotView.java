/*
 * Expandable panel where the user picks a pickup and a drop-off time slot for a package. Tapping
 * either row opens a TimeslotDialog for the matching place; its callback stores the chosen slot
 * and date and switches that row from the select prompt to the slot text, fading in the done
 * button on the first choice. setPackageItem and setFromPlace or setToPlace must be called first,
 * or taps do nothing; the host reads results through the getters and hears about done and close
 * through OnTimeslotViewClickListener.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

import java.util.Date;

public class TimeslotView extends ExpandableLinearLayout {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_pickup)
    TextView tvPickup;

    @BindView(R.id.tv_pickup_title)
    TextView tvPickupTitle;

    @BindView(R.id.tv_pickup_select)
    TextView tvPickupSelect;

    @BindView(R.id.tv_dropoff)
    TextView tvDropoff;

    @BindView(R.id.tv_dropoff_select)
    TextView tvDropoffSelect;

    @BindView(R.id.tv_dropoff_title)
    TextView tvDropoffTitle;

    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;

    @BindView(R.id.content)
    LinearLayout content;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Optional; without it close does nothing and done only hides the keyboard.
     */
    private OnTimeslotViewClickListener listener;

    private Place fromPlace;
    private Place toPlace;
    private NewPackageItem packageItem;

    /**
     * Default to the construction instant, so the date getters return a value even before any
     * selection.
     */
    private Date pickUpDate = new Date();
    private Date dropOffDate = new Date();

    /**
     * Null means no slot chosen yet; onFinishInflate relies on this to show the select prompts.
     */
    private TimeSlot pickUpTimeslot = null;
    private TimeSlot dropOffTimeslot = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must precede binding, and binding must precede the setPickupTimeslot and
        // setDropoffTimeslot calls below, which touch the bound views.
        LinearLayout.inflate(getContext(), R.layout.timeslot_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title, tvPickup,
                tvPickupSelect, tvPickupTitle, tvDropoff, tvDropoffSelect, tvDropoffTitle);
        setPickupTimeslot(pickUpTimeslot);
        setDropoffTimeslot(dropOffTimeslot);
    }

    public TimeslotView(Context context) {
        this(context, null);
    }

    public TimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TimeslotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @OnClick(R.id.ll_pickup_timeslot)
    public void choosePickupTimeslot(View view) {
        // Both the package and the origin place are required; if either is missing the tap is
        // ignored.
        if (packageItem != null && fromPlace != null) {
            TimeslotDialog timeslotDialog = new TimeslotDialog();
            timeslotDialog.setPackageItem(packageItem);
            timeslotDialog.setPlace(fromPlace);
            timeslotDialog.setTimeslotType("pickup");
            timeslotDialog.setListener((timeSlot, forDate) -> applyPickupSelection(timeSlot, forDate));
            // The view's context must be an AppCompatActivity; the cast throws ClassCastException
            // otherwise.
            timeslotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                    "pickup_timeslot_dialog");
        }
    }

    @OnClick(R.id.ll_dropoff_timeslot)
    public void chooseDropoffTimeslot(View view) {
        // Same guard as pickup, but against the destination place.
        if (packageItem != null && toPlace != null) {
            TimeslotDialog timeslotDialog = new TimeslotDialog();
            timeslotDialog.setPackageItem(packageItem);
            timeslotDialog.setPlace(toPlace);
            timeslotDialog.setTimeslotType("drop");
            timeslotDialog.setListener((timeSlot, forDate) -> applyDropoffSelection(timeSlot, forDate));
            timeslotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                    "drop_timeslot_dialog");
        }
    }

    @OnClick(R.id.iv_close)
    public void close(View view) {
        if (listener != null) {
            listener.close();
        }
    }

    @OnClick(R.id.title)
    public void open(View view) {
        // The inherited expanded flag is forced to false before toggleLayout, so each title tap
        // starts the toggle from the same state; ivClose is then set from the flag the toggle
        // leaves.
        expanded = false;
        toggleLayout(content);
        ViewUtils.setGone(ivClose, !expanded);
    }

    @OnClick(R.id.fab_done)
    void done(View view) {
        // The keyboard is hidden even without a listener; the panel toggles and onDone fires only
        // when one is set.
        ApiUtils.hideKeyboard(this);
        if (listener != null) {
            toggleLayout(content);
            listener.onDone();
        }
    }

    public void setListener(OnTimeslotViewClickListener listener) {
        this.listener = listener;
    }

    private void setPickupTimeslot(TimeSlot timeSlot) {
        // With no slot, the select prompt gets the opposite setGone flag from the slot text and
        // its title; choosing a slot swaps the flags.
        if (timeSlot == null) {
            ViewUtils.setGone(tvPickupSelect, false);
            ViewUtils.setGone(tvPickup, true);
            ViewUtils.setGone(tvPickupTitle, true);
        } else {
            ViewUtils.setGone(tvPickupSelect, true);
            ViewUtils.setGone(tvPickup, false);
            ViewUtils.setGone(tvPickupTitle, false);

            // Fades the done button in only when it is not already visible, so a later selection
            // does not replay the animation.
            if (fabDone.getVisibility() != View.VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        }
    }

    private void setDropoffTimeslot(TimeSlot timeSlot) {
        // Mirror of setPickupTimeslot for the drop-off row; either side alone is enough to reveal
        // the done button.
        if (timeSlot == null) {
            ViewUtils.setGone(tvDropoffSelect, false);
            ViewUtils.setGone(tvDropoff, true);
            ViewUtils.setGone(tvDropoffTitle, true);
        } else {
            ViewUtils.setGone(tvDropoffSelect, true);
            ViewUtils.setGone(tvDropoff, false);
            ViewUtils.setGone(tvDropoffTitle, false);

            if (fabDone.getVisibility() != View.VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        }
    }

    /**
     * Callback target of the pickup dialog; pick must be non-null because its fields are read for
     * the label.
     */
    void applyPickupSelection(TimeSlot pick, Date pickDate) {
        this.pickUpDate = pickDate;
        this.pickUpTimeslot = pick;

        // Label is the slot name followed by its bounds, e.g. name "Morning", start "09:00", end
        // "12:00" give "Morning(09:00-12:00)".
        tvPickup.setText(pickUpTimeslot.getName()
                + "(" + pickUpTimeslot.getStart_time() + "-" + pickUpTimeslot.getEnd_time() + ")");

        setPickupTimeslot(pick);
    }

    void applyDropoffSelection(TimeSlot drop, Date dropDate) {
        this.dropOffDate = dropDate;
        this.dropOffTimeslot = drop;

        tvDropoff.setText(dropOffTimeslot.getName() + "(" + dropOffTimeslot.getStart_time() + "-" + dropOffTimeslot.getEnd_time() + ")");

        setDropoffTimeslot(drop);
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setFromPlace(Place fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setToPlace(Place toPlace) {
        this.toPlace = toPlace;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public Date getDropOffDate() {
        return dropOffDate;
    }

    public TimeSlot getDropOffTimeslot() {
        return dropOffTimeslot;
    }

    /**
     * Null until a pickup is chosen.
     */
    public TimeSlot getPickUpTimeSlot() {
        return pickUpTimeslot;
    }

    public void setTitle(String title) {
        // Valid only after inflation; before onFinishInflate the title field is null.
        this.title.setText(title);
    }

    /**
     * onDone fires from the done button, close from the close icon.
     */
    public interface OnTimeslotViewClickListener {
        void onDone();

        void close();
    }
}
