/*
 * Posts a new time slot for the order identified by its public id and yields the service's Boolean
 * as the task's result. Unlike the location tasks, start only executes and shows no progress
 * dialog.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

import java.io.IOException;

/**
 * Sends timeSlot and isPickup for the order through updateOrderTimeSlotV2. isPickup is passed on
 * unchanged.
 */
public class UpdateTimeSlotNewTask extends ProgressDialogTask2<Boolean> {

    private PublicService service;
    private String orderPublicId;
    private TimeSlot timeSlot;
    private Boolean isPickup;

    /**
     * The time slot comes before the order id, matching the argument order of the service call.
     */
    public UpdateTimeSlotNewTask(Context context, PublicService service,TimeSlot timeSlot, String orderPublicId,Boolean isPickup) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.timeSlot=timeSlot;
        this.isPickup=isPickup;
    }

    @Override
    public Boolean call() throws IOException, JSONException {
        return service.updateOrderTimeSlotV2(timeSlot,orderPublicId,isPickup);
    }

    public UpdateTimeSlotNewTask start() {
        execute();
        return this;
    }


}
