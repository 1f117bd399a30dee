/*
 * Describes one time slot parsed from a JSON object: start, end and cutoff times stay as the
 * server's strings, while the estimated pickup and delivery moments are converted to Date through
 * TimeUtils.parseServerDate. Each Date field can come from one of two keys, and the
 * timeslot-specific key wins when both are present.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class TimeSlot implements Serializable {
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;
    private Boolean available;
    private String cutoffTime;
    private String description;
    private String endTime;
    private Long id;
    private String name;
    private String startTime;
    private String timeSlotType;
    private Integer timeslotAvailabilityId;

    public TimeSlot() {
        super();
    }

    /**
     * A missing id or timeslot_availability_id becomes 0, a missing available becomes false, and
     * each missing string becomes empty.
     */
    public TimeSlot(final JSONObject o) {
        super();
        id = o.optLong("id");
        available = o.optBoolean("available");
        cutoffTime = o.optString("cutoff_time");
        description = o.optString("description");
        endTime = o.optString("end_time");

        // Dates are parsed only when the key holds a non-null value, so when neither of a field's
        // keys is present that Date stays null.
        if (!o.isNull("estimated_pickup_time")) {
            estimatedPickupTime = TimeUtils.parseServerDate(o.optString("estimated_pickup_time"));
        }
        if (!o.isNull("estimated_delivery_time")) {
            estimatedDeliveryTime = TimeUtils.parseServerDate(o.optString("estimated_delivery_time"));
        }
        // These later checks overwrite the earlier ones: with both estimated_pickup_time and
        // pickup_timeslot_time present the stored pickup time comes from pickup_timeslot_time, and
        // drop_off_timeslot_time likewise wins over estimated_delivery_time.
        if (!o.isNull("pickup_timeslot_time")) {
            estimatedPickupTime = TimeUtils.parseServerDate(o.optString("pickup_timeslot_time"));
        }
        if (!o.isNull("drop_off_timeslot_time")) {
            estimatedDeliveryTime = TimeUtils.parseServerDate(o.optString("drop_off_timeslot_time"));
        }
        name = o.optString("name");
        startTime = o.optString("start_time");
        timeslotAvailabilityId = o.optInt("timeslot_availability_id");
        // The slot type is read from the JSON key type.
        timeSlotType = o.optString("type");
    }

    public Boolean getAvailable() {
        return available;
    }

    /**
     * Accessor names keep the spelling Custoff_time and underscore forms even though the field is
     * cutoffTime.
     */
    public String getCustoff_time() {
        return cutoffTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return endTime;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return startTime;
    }

    public String getTimeSlotType() {
        return timeSlotType;
    }

    public Integer getTimeslot_availability_id() {
        return timeslotAvailabilityId;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    /**
     * The parameter fills cutoffTime whatever its name suggests.
     */
    public void setCustoff_time(String customizableField) {
        this.cutoffTime = customizableField;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.endTime = end_time;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setEstimatedPickupTime(Date estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_time(String start_time) {
        this.startTime = start_time;
    }

    public void setTimeSlotType(String timeSlotType) {
        this.timeSlotType = timeSlotType;
    }

    public void setTimeslot_availability_id(Integer timeslot_availability_id) {
        this.timeslotAvailabilityId = timeslot_availability_id;
    }
}
