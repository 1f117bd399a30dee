/*
 * loadTimeSlots stores the city code, timestamp, pickup time and place in fields, then calls
 * execute() and returns the task. callWithAccount reads those fields back and passes them to
 * UserService.getTimeSlots, ignoring its account argument. No loading dialog is requested here,
 * unlike the get() starters in the menu and package tasks.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Loads the available time slots for a place.
 */
public class GetTimeSlotListTask extends ProgressDialogTask<List<TimeSlot>> {

    UserService userService;
    private String cityCode;
    /**
     * A primitive long, so it holds 0 rather than null if callWithAccount runs before
     * loadTimeSlots has set it.
     */
    private long timestamp;
    private String pickupTime;
    private Place place;

    protected GetTimeSlotListTask(UserService service, Context context) {
        super(context);
        userService = service;

    }

    public GetTimeSlotListTask loadTimeSlots(String cityCode, long timestamp, String pickupTime, Place place) {

        this.cityCode = cityCode;
        this.timestamp = timestamp;
        this.pickupTime = pickupTime;
        this.place = place;
        execute();
        return this;
    }

    @Override
    protected List<TimeSlot> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getTimeSlots(cityCode, timestamp, pickupTime, place);
    }
}
