/*
 * Updates an order's time slot through PublicService.updateOrderTimeSlot, passing the slot, the
 * order's public id and the boxed pickup flag as given; the task's result is the service's
 * Boolean. start executes without a progress dialog and returns the task.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

import java.io.IOException;

public class UpdateTimeSlotTask extends ProgressDialogTask2<Boolean> {

    private PublicService service;
    private String orderPublicId;
    private TimeSlot timeSlot;
    private Boolean isPickup;

    public UpdateTimeSlotTask(Context context, PublicService service,TimeSlot timeSlot, String orderPublicId,Boolean isPickup) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.timeSlot=timeSlot;
        this.isPickup=isPickup;
    }

    @Override
    public Boolean call() throws IOException, JSONException {
        return service.updateOrderTimeSlot(timeSlot,orderPublicId,isPickup);
    }

    public UpdateTimeSlotTask start() {
        execute();
        return this;
    }


}
