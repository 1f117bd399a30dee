/*
 * Loads time slots for a courier type, an address and one specific package item through
 * UserService.getTimeSlotsForPackage. It mirrors GetTimeSlotListNewTask with one extra
 * CourierPackageItem field. loadTimeSlots stores all six values, calls execute() and returns the
 * task, and callWithAccount reads the stored fields back, ignoring the account. This class never
 * calls showProgressDialog itself.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetTimeSlotListNewTaskOverload extends ProgressDialogTask<List<TimeSlot>> {

    UserService userService;
    private String cityCode;
    private long timestamp;
    private String pickupTime;
    private AddressBook address;
    private CourierType courierType;
    /**
     * Set only by loadTimeSlots, so it stays null until that method runs.
     */
    private CourierPackageItem packageItem;

    protected GetTimeSlotListNewTaskOverload(UserService service, Context context) {
        super(context);
        userService = service;

    }

    /**
     * All six fields must be assigned before execute(), since callWithAccount reads them from the
     * instance instead of receiving them as parameters.
     */
    public GetTimeSlotListNewTaskOverload loadTimeSlots(String cityCode, long timestamp, String pickupTime, AddressBook address, CourierType courierType, CourierPackageItem packageItem) {

        this.cityCode = cityCode;
        this.timestamp = timestamp;
        this.pickupTime = pickupTime;
        this.address = address;
        this.courierType = courierType;
        this.packageItem = packageItem;
        execute();
        return this;
    }

    @Override
    protected List<TimeSlot> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getTimeSlotsForPackage(cityCode, timestamp, pickupTime, address, courierType, packageItem);
    }

}
