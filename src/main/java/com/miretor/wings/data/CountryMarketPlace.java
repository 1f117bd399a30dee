/*
 * Holds one country entry of a marketplace list read from a JSON object, with its id, name, short
 * name, phone and coordinates.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CountryMarketPlace implements Serializable {

    private long id;

    private String countryName;

    private String shortName;

    private String phone;

    private double lat;

    private double lon;

    public CountryMarketPlace(JSONObject obj) {
        this.id = obj.optLong("id");
        this.countryName = obj.optString("name");
        // The short name comes from the description key.
        this.shortName = obj.optString("description");
        // phone stays null when missing or null, while a missing id gives 0 and a missing lat or
        // lon gives NaN.
        if (!obj.isNull("phone"))
            this.phone = obj.optString("phone");
        this.lat = obj.optDouble("lat");
        this.lon = obj.optDouble("lon");
    }

    public String getCountryName() {
        return countryName;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    public String getShortName() {
        return shortName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
