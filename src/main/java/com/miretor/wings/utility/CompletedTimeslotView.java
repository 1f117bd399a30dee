/*
 * Shows an order's pickup and drop-off slots as one title line with a matching label below it.
 * onFinishInflate inflates the child layout, binds title, description and tvType, and sets their
 * font. setTimeslots then fills title and description from the order's estimated times and the
 * slot names. tvType gets only the font here, never text.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.TimeSlot;
import com.yuborexpress.customer.R;

/**
 * Shows the pickup and/or drop-off time slots of a completed order.
 */
public class CompletedTimeslotView extends LinearLayout {

    @BindView(butterknife.R.id.title) TextView title;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tv_type) TextView tvType;

    public CompletedTimeslotView(Context context) {
        this(context, null);
    }

    public CompletedTimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedTimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CompletedTimeslotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_timeslot_view, this);

        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, title, description);

    }

    /**
     * order must be non-null whenever either slot is non-null, since its estimated times are read.
     */
    public void setTimeslots(Order order, TimeSlot pickupTimeslot, TimeSlot dropOffTimeslot) {
        // Branches on which slots are non-null. Take day-month strings D1 and D2 and slot names N1
        // and N2: both slots give "D1,N1 - D2,N2", pickup only gives "D1N1", and drop-off only
        // gives "D2, N2". When both are null nothing is changed, so earlier text stays.
        if (pickupTimeslot != null && dropOffTimeslot != null) {
            title.setText(String.format("%s,%s - %s,%s",
                    TimeUtils.formatDayMonth(order.getEstimatedPickupTime()), pickupTimeslot.getName(),
                    TimeUtils.formatDayMonth(order.getEstimatedDeliveryTime()),dropOffTimeslot.getName()));
            description.setText(getContext().getString(R.string.pickup_time) + " - " + getContext().getString(R.string.dropoff_time));
        } else if (pickupTimeslot != null) {
            title.setText(String.format("%s%s", TimeUtils.formatDayMonth(order.getEstimatedPickupTime()),pickupTimeslot.getName()));
            description.setText(R.string.pickup_time);
        } else if (dropOffTimeslot != null) {
            title.setText(String.format("%s, %s", TimeUtils.formatDayMonth(order.getEstimatedDeliveryTime()), dropOffTimeslot.getName()));
            description.setText(R.string.dropoff_time);
        }
    }
}
