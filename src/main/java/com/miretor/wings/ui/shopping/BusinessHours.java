/*
 * Holds weekly opening hours: an id plus a map from lowercase weekday name to a BusinessDayHours
 * pair of open and close time strings. The JSON constructor walks the seven weekday keys, runs
 * each day's times through TimeUtils.formatMinutesToLocalTime and stores them with
 * putDayHoursFromTimes. For Parcelable transport, the id is written as a long and the whole map as
 * one Serializable inside a Bundle. The Parcel constructor reads them back in that same order.
 */
package com.miretor.wings.ui.shopping;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHours implements Parcelable {

    /**
     * Serializable so that the map holding it can be placed in a Bundle with putSerializable.
     */
    public static class BusinessDayHours implements Serializable {

        private String openTime;
        private String closeTime;

        public BusinessDayHours(String openTime, String closeTime) {
            this.openTime = openTime;
            this.closeTime = closeTime;
        }

        public BusinessDayHours() {
            openTime = null;
            closeTime = null;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public BusinessDayHours setCloseTime(String closeTime) {
            this.closeTime = closeTime;
            return this;
        }

        public BusinessDayHours setOpenTime(String openTime) {
            this.openTime = openTime;
            return this;
        }
    }

    private long id;
    private HashMap<String, BusinessDayHours> dayHours;

    /**
     * -1 is the id used when none is known, both by the no-argument constructor and for JSON
     * without an id.
     */
    public BusinessHours(long id) {
        this.id = id;
        dayHours = new HashMap<>();
    }

    public BusinessHours() {
        this(-1);
    }

    public BusinessHours(JSONObject object) throws JSONException {
        long theId = object.has("id") ? object.getLong("id") : -1;
        id = theId;
        dayHours = new HashMap<>();
        BusinessHours businessHours = this;
        final String[] weekDays = {
                "sunday", "monday", "tuesday", "wednesday", "thursday",
                "friday", "saturday"};
        // Days absent from the JSON get no map entry at all. A present day with a missing time
        // still gets an entry, holding whatever the formatter returns for null.
        for (String weekDay : weekDays) {
            if(object.has(weekDay)){
                JSONObject businessDayHours = object.getJSONObject(weekDay);
                String openTime = null;
                String closeTime = null;
                if(businessDayHours.has("open_time")){
                    openTime = businessDayHours.getString("open_time");
                }
                if(businessDayHours.has("close_time")){
                    closeTime = businessDayHours.getString("close_time");
                }
                openTime = TimeUtils.formatMinutesToLocalTime(openTime);
                closeTime = TimeUtils.formatMinutesToLocalTime(closeTime);
                businessHours.putDayHoursFromTimes(weekDay, openTime, closeTime);
            }
        }
    }

    protected BusinessHours(Parcel in) {
        // Reads must mirror writeToParcel: the long first, then the Bundle.
        id = in.readLong();
        dayHours = (HashMap<String, BusinessDayHours>)
                in.readBundle().getSerializable("BUSINESS_DAY_HOURS");
    }

    /**
     * Replaces any earlier entry for the same day and returns this, so calls can be chained.
     */
    public BusinessHours putDayHours(String day, BusinessDayHours businessDayHours) {
        dayHours.put(day, businessDayHours);
        return this;
    }

    public BusinessHours putDayHoursFromTimes(String day, String openTime, String closeTime) {
        return putDayHours(day, new BusinessDayHours(openTime, closeTime));
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUSINESS_DAY_HOURS", dayHours);
        dest.writeBundle(bundle);
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<BusinessHours> CREATOR = new Creator<BusinessHours>() {
        @Override
        public BusinessHours createFromParcel(Parcel in) {
            return new BusinessHours(in);
        }

        @Override
        public BusinessHours[] newArray(int size) {
            return new BusinessHours[size];
        }
    };

    public long getId() {
        return id;
    }
}
