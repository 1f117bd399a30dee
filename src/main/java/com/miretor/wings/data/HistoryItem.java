/*
 * Holds one entry of an order's status history, read from a server JSON object into a status, a
 * timestamp and a coordinate pair. The constructor fills every field, and the setters can replace
 * them later.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class HistoryItem implements Serializable {

    private OrderStatus status;

    private Date date;

    private double lon;

    private double lat;

    public HistoryItem(JSONObject jsonObj) {
        status = OrderStatus.fromValue(jsonObj.optString("status"));
        date = TimeUtils.parseServerDate(jsonObj.optString("date"));
        // optDouble returns NaN, not zero, when "lon" or "lat" is missing or not numeric, so a
        // missing coordinate shows up as NaN.
        lon = jsonObj.optDouble("lon");
        lat = jsonObj.optDouble("lat");
    }

    public Date getDate() {
        return date;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }
}
