/*
 * Holds a price quote in a flatter format: currency name and code from a nested object, totals and
 * per-distance and per-weight rates from top-level keys, and a unit flag. The Route is filled from
 * plain distance, included-distance and duration numbers rather than a nested directions object.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceNew implements Serializable {
    private Long id;
    private String currencyName;
    private String currencyCode;
    private double total;
    private double oldTotal;
    private double baseRate;
    private double perDistance;
    private double perWeight;
    private boolean metric;
    private double weight;
    private Route route;

    public OrderPriceNew(JSONObject json) throws JSONException {
        // A missing "id" gives 0, not null.
        id = json.optLong("id");

        // A missing currency object, or a null name or code inside it, leaves that field null,
        // with no empty-string fallback.
        if (!json.isNull("currency")) {
            JSONObject json_currency_dictionary = json.getJSONObject("currency");
            if (!json_currency_dictionary.isNull("name")) {
                currencyName = json_currency_dictionary.optString("name");
            }

            if (!json_currency_dictionary.isNull("code")) {
                currencyCode = json_currency_dictionary.optString("code");
            }
        }

        total = json.optDouble("total",0);
        oldTotal = json.optDouble("old_total",0);
        // The base rate is read from the key "base", not "base_rate" as in OrderPrice.
        baseRate = json.optDouble("base",0);
        perDistance = json.optDouble("per_distance",0);
        perWeight = json.optDouble("per_weight",0);
        // The comparison ignores case, so "Metric" or "METRIC" set true and any other text sets
        // false; a missing or null "unit" leaves metric at its default of false.
        if (!json.isNull("unit")) {
            if ("metric".equalsIgnoreCase(json.optString("unit"))) {
                metric = true;
            } else {
                metric = false;
            }
        }
        // The weight comes from "chargeable_weight" and falls back to 0.
        weight = json.optDouble("chargeable_weight",0);
        // The route is always non-null; each of its three values is set only when its key is
        // present and not null, otherwise it keeps the route's default.
        route = new Route();

        if (!json.isNull("distance"))
            route.setLength(json.optInt("distance"));
        if (!json.isNull("distance_included"))
            route.setDistanceIncluded(json.optInt("distance_included"));
        if (!json.isNull("duration"))
            route.setDurationTime(json.optInt("duration"));
    }

    public double getBaseRate() {
        return baseRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public Long getId() {
        return id;
    }

    public double getOldTotal() {
        return oldTotal;
    }


    public double getPerDistance() {
        return perDistance;
    }

    public double getPerWeight() {
        return perWeight;
    }

    public Route getRoute() {
        return route;
    }

    public double getTotal() {
        return total;
    }

    public double getWeight() {
        return weight;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public void setOldTotal(double oldTotal) {
        this.oldTotal = oldTotal;
    }

    public void setPerDistance(double perDistance) {
        this.perDistance = perDistance;
    }

    public void setPerWeight(double perWeight) {
        this.perWeight = perWeight;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
