/*
 * Stores one place result as a name, a vicinity text, a country code and a latitude/longitude
 * pair, all filled through setters. Unlike GeoAddress, it keeps coordinates as two primitive
 * doubles, which default to 0.0 until set.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class GooglePlace implements Serializable {
    private String name;
    private String vicinity;
    private String countryCode;
    /**
     * Because 0.0 is a valid coordinate, an unset position cannot be told apart from a real one at
     * latitude 0 and longitude 0.
     */
    private double latitude;
    private double longitude;

    public String getCountryCode() {
        return countryCode;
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

    public String getVicinity() {
        return vicinity;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }




}
