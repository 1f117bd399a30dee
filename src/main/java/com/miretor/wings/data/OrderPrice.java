/*
 * Holds a price quote read from a JSON object. The rates and totals come straight from numeric
 * keys, and the optional "direction_data" object is unpacked into a Route with duration and
 * distance text, their numeric values, and the end address.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderPrice implements Serializable {
    private double movingRate;
    private double total;
    private Route route;
    private double oldTotal;
    private double baseRate;
    private double helperRate;

    public OrderPrice(JSONObject json) {
        movingRate = json.optDouble("moving_rate",0);
        // Unlike the other amounts this one has no fallback, so optDouble yields NaN when "total"
        // is missing or not numeric.
        total = json.optDouble("total");
        oldTotal = json.optDouble("old_total",0);
        baseRate = json.optDouble("base_rate",0);
        helperRate = json.optDouble("helper_rate",0);
        // A Route is always created, so getRoute is non-null after this constructor; without
        // "direction_data" the route keeps its own defaults.
        route = new Route();
        if (!json.isNull("direction_data")) {
            JSONObject json_directions = json.optJSONObject("direction_data");
            // Duration and distance are each a nested object with a display "text" and a numeric
            // "value"; a missing or null nested object gives empty text and a zero value, so no
            // "distance" yields distanceText "" and length 0.
            String durationText = !json_directions.isNull("duration") ? json_directions.optJSONObject("duration").optString("text") : "";
            long value = !json_directions.isNull("duration") ? json_directions.optJSONObject("duration").optLong("value") : 0;
            String distanceText = !json_directions.isNull("distance") ? json_directions.optJSONObject("distance").optString("text") : "";
            String endAddressText = json_directions.optString("end_address");
            // The distance value is read as an int here, while the duration value above is read as
            // a long.
            int length = !json_directions.isNull("distance") ? json_directions.optJSONObject("distance").optInt("value") : 0;
            route.setDurationText(durationText);
            route.setDurationTime(value);
            route.setDistanceText(distanceText);
            route.setEndAddressText(endAddressText);
            route.setLength(length);
        }
    }

    public double getBaseRate() {
        return baseRate;
    }

    public double getHelperRate() {
        return helperRate;
    }

    public double getMovingRate() {
        return movingRate;
    }

    public double getOldTotal() {
        return oldTotal;
    }

    public Route getRoute() {
        return route;
    }

    public double getTotal() {
        return total;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public void setHelperRate(double helperRate) {
        this.helperRate = helperRate;
    }

    public void setMovingRate(double movingRate) {
        this.movingRate = movingRate;
    }

    public void setOldTotal(double oldTotal) {
        this.oldTotal = oldTotal;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
