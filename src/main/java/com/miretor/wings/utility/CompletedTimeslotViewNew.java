/*
 * Fills a completed order's slot summary from an OrderNew. onFinishInflate inflates
 * c_timeslot_view_new, binds title, description and tvType, and applies the font. setTimeslots
 * writes the title from the estimated pickup and delivery dates plus the slot names, and the
 * description from the pickup and drop-off labels. Only title and description receive text; tvType
 * is styled but left as the layout sets it.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.TimeSlot;
import com.yuborexpress.customer.R;

/**
 * Shows the pickup and/or drop-off time slots of a completed order.
 */
public class CompletedTimeslotViewNew extends LinearLayout {

    @BindView(butterknife.R.id.title) TextView title;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tv_type) TextView tvType;

    public CompletedTimeslotViewNew(Context context) {
        this(context, null);
    }

    public CompletedTimeslotViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedTimeslotViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CompletedTimeslotViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_timeslot_view_new, this);

        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, title, description);

    }

    /**
     * orderNew is read only when a slot is present. It may therefore be null only if both slots
     * are null, and in that case the method changes nothing.
     */
    public void setTimeslots(OrderNew orderNew, TimeSlot pickupTimeslot, TimeSlot dropOffTimeslot) {
        if (pickupTimeslot != null && dropOffTimeslot != null) {
            title.setText(String.format("%s,%s - %s,%s",
                    TimeUtils.formatDayMonth(orderNew.getEstimatedPickupTime()), pickupTimeslot.getName(),
                    TimeUtils.formatDayMonth(orderNew.getEstimatedDeliveryTime()),dropOffTimeslot.getName()));
            description.setText(getContext().getString(R.string.pickup_time) + " - " + getContext().getString(R.string.dropoff_time));
        } else if (pickupTimeslot != null) {
            // The pickup-only format "%s%s" joins the date and slot name directly, so D1 and N1
            // give "D1N1". The drop-off-only format puts ", " between them.
            title.setText(String.format("%s%s", TimeUtils.formatDayMonth(orderNew.getEstimatedPickupTime()),pickupTimeslot.getName()));
            description.setText(R.string.pickup_time);
        } else if (dropOffTimeslot != null) {
            title.setText(String.format("%s, %s", TimeUtils.formatDayMonth(orderNew.getEstimatedDeliveryTime()), dropOffTimeslot.getName()));
            description.setText(R.string.dropoff_time);
        }
    }
}
