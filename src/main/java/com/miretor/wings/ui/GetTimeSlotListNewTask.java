/*
 * Loads time slots for a courier type at a given address through
 * UserService.getTimeSlotsForCourier. The request parameters are not constructor arguments.
 * loadTimeSlots stores them in fields and then calls execute(), and callWithAccount reads those
 * same fields back, ignoring its account argument. This class never calls showProgressDialog
 * itself.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetTimeSlotListNewTask extends ProgressDialogTask<List<TimeSlot>> {

    UserService userService;
    private String cityCode;
    private long timestamp;
    private String pickupTime;
    private AddressBook address;
    private CourierType courierType;

    protected GetTimeSlotListNewTask(UserService service, Context context) {
        super(context);
        userService = service;

    }

    /**
     * Every field is assigned before execute() because callWithAccount takes its inputs from the
     * instance rather than from parameters. The method returns this so the caller can keep a
     * reference to the running task.
     */
    public GetTimeSlotListNewTask loadTimeSlots(String cityCode, long timestamp, String pickupTime, AddressBook address, CourierType courierType) {

        this.cityCode = cityCode;
        this.timestamp = timestamp;
        this.pickupTime = pickupTime;
        this.address = address;
        this.courierType = courierType;
        execute();
        return this;
    }

    @Override
    protected List<TimeSlot> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getTimeSlotsForCourier(cityCode, timestamp, pickupTime, address, courierType);
    }

}
