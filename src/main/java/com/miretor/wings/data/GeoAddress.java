/*
 * Holds a resolved address for a map point: country code, city, street, post code, a display title
 * and LatLng coordinates. All fields are set and read through accessors with no parsing or
 * validation, so each starts as null. title is stored separately and is not built from the address
 * parts. Coordinates are kept as one LatLng object rather than separate numbers.
 */
package com.miretor.wings.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GeoAddress implements Serializable {
    private String countryCode;
    private String cityName; //(City name): The name of the populated place associated with the address.
    private String streetName;//(Street name): The name of the thoroughfare (street) for this address.
    private String postCode;
    /**
     * Set independently of the address parts; nothing here derives it from city or street.
     */
    private String title;
    private LatLng latLng;

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTitle() {
        return title;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
