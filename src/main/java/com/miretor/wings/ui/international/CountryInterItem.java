package com.miretor.wings.ui.international;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so it can be returned through an intent extra ("countryItem").
 */
public class CountryInterItem implements Serializable {
    private Long countryId;
    private String sortName;
    private String name;
    private double latitude;
    private double longitude;

    public CountryInterItem() {
    }

    public CountryInterItem(Long countryId, String sortName, String name) {
        this.countryId = countryId;
        this.sortName = sortName;
        this.name = name;
    }

    /**
     * "id" and "name" are required, and a missing one throws JSONException. The sort name falls
     * back to "description" and otherwise stays null.
     */
    public CountryInterItem(JSONObject jsonObject) throws JSONException {
        countryId = jsonObject.getLong("id");
        if (!jsonObject.isNull("sort_name")) {
            sortName = jsonObject.getString("sort_name");
        } else if (!jsonObject.isNull("description")) {
            sortName = jsonObject.getString("description");
        }
        name = jsonObject.getString("name");
        // A missing or null latitude becomes 0, which cannot be told apart from a real 0.
        if (jsonObject.isNull("lat")) {
            this.latitude = 0;
        } else {
            this.latitude = jsonObject.getDouble("lat");
        }
        // Longitude is read from "lng", then "lon", and otherwise becomes 0.
        if (!jsonObject.isNull("lng")) {
            this.longitude = jsonObject.getDouble("lng");
        } else if (!jsonObject.isNull("lon")) {
            this.longitude = jsonObject.getDouble("lon");
        } else {
            this.longitude = 0;
        }
    }

    public Long getCountryId() {
        return countryId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getSortName() {
        return sortName;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
