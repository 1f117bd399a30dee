/*
 * Holds one pickup or drop-off point of an order: coordinates, a pickup flag, address text and a
 * CourierLocation carrying contact and street details. The JSON constructor reads server keys into
 * these fields and always creates a CourierLocation. toJson writes the coordinates, the flag, the
 * address and the contact details back out. Country data, name, place id, order, address book and
 * the unknown-location flag are set only through setters. getAddress turns stored HTML into plain
 * text, and isSameLocation and isEmpty compare raw coordinates.
 */
package com.miretor.wings.data;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place of the order (pickup or dropoff)
 */
public final class Place implements Serializable {

    private Long countryId;
    private String name;
    private String placeId;
    private Order order;

    private double latitude;
    private double longitude;

    private boolean pickup;
    private String address;
    private String addressType;
    private String neighborhood;
    /**
     * Never read from JSON; only setLocationUnknown changes it, so it starts false.
     */
    private boolean locationUnknown;
    private CourierLocation courierLocation;
    private AddressBook addressBook;
    private String countryName;
    private String countryCode;

    private boolean confirmedByRecipient;


    public Place() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Coordinates and pickup are always written; a Place read from JSON carries 0 for any
        // missing coordinate.
        jsonObject.put("lat", latitude);
        jsonObject.put("lon", longitude);
        jsonObject.put("pickup", pickup);
        // The address is written as stored, with any HTML kept, not as the plain text that
        // getAddress returns.
        jsonObject.put("address", address);

        // A Place built by the JSON constructor always has a CourierLocation, so it always emits
        // these contact keys; one built with the no-argument constructor emits them only after
        // setCourierLocation.
        if (courierLocation != null) {
            jsonObject.put("company_name", courierLocation.getCompanyName());
            jsonObject.put("contact_name", courierLocation.getContactName());
            jsonObject.put("email", courierLocation.getEmailAddress());
            jsonObject.put("phone", courierLocation.getPhoneNumber());
            jsonObject.put("details", courierLocation.getRoomNumber());
            jsonObject.put("postcode", courierLocation.getPostCode());
            jsonObject.put("address_city", courierLocation.getCityName());
            jsonObject.put("address_street", courierLocation.getStreetName());
            jsonObject.put("email", courierLocation.getEmailAddress());
        }

        return jsonObject;
    }

    public String getAddress() {
        String result;
        if (!TextUtils.isEmpty(address)) {
            // Html.fromHtml turns markup and entities into plain text, so "Main St &amp; 5th"
            // becomes "Main St & 5th"; an empty or null address gives null rather than an empty
            // string.
            result = Html.fromHtml(address).toString();
        } else result = null;
        return result;
    }

    public Place(JSONObject jsonObject) {
        super();
        // Missing coordinates default to 0, which isEmpty then reports as unset; pickup and
        // confirmed_by_recipient default to false.
        this.latitude = jsonObject.optDouble("lat", 0);
        this.longitude = jsonObject.optDouble("lon", 0);
        this.pickup = jsonObject.optBoolean("pickup");
        this.confirmedByRecipient = jsonObject.optBoolean("confirmed_by_recipient", false);
        // Each optional text key is guarded with isNull, so a missing or JSON null value leaves
        // the field, or the CourierLocation property, unset.
        if (!jsonObject.isNull("address"))
            this.address = jsonObject.optString("address");
        if (!jsonObject.isNull("address_type"))
            this.addressType = jsonObject.optString("address_type");
        if (!jsonObject.isNull("neighborhood"))
            this.neighborhood = jsonObject.optString("neighborhood");
        // The CourierLocation is created even when none of its keys are present, so
        // getCourierLocation never returns null for a Place read from JSON.
        this.courierLocation = new CourierLocation();
        if (!jsonObject.isNull("company_name"))
            this.courierLocation.setCompanyName(jsonObject.optString("company_name"));
        if (!jsonObject.isNull("contact_name"))
            this.courierLocation.setContactName(jsonObject.optString("contact_name"));
        if (!jsonObject.isNull("email"))
            this.courierLocation.setEmailAddress(jsonObject.optString("email"));
        if (!jsonObject.isNull("phone"))
            this.courierLocation.setPhoneNumber(jsonObject.optString("phone"));
        // The details key fills the room number, and further down the city key fills the city
        // name.
        if (!jsonObject.isNull("details"))
            this.courierLocation.setRoomNumber(jsonObject.optString("details"));
        if (!jsonObject.isNull("postcode"))
            this.courierLocation.setPostCode(jsonObject.optString("postcode"));
        if (!jsonObject.isNull("city"))
            this.courierLocation.setCityName(jsonObject.optString("city"));
        if (!jsonObject.isNull("address_street"))
            this.courierLocation.setStreetName(jsonObject.optString("address_street"));



    }

    public boolean isSameLocation(Place place) {
        // Compares coordinates exactly with Double.compare, so 25.2 and 25.2000001 count as
        // different points; a null argument throws NullPointerException.
        return Double.compare(place.getLatitude(), getLatitude()) == 0 && Double.compare(place.getLongitude(), getLongitude()) == 0;
    }

    public boolean isLocationUnknown() {
        return locationUnknown;
    }

    public boolean isPickup() {
        return pickup;
    }

    public AddressBook getAddressBook() {
        return addressBook;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Long getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public CourierLocation getCourierLocation() {
        return courierLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    /** True while no position is set. */
    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Order getOrder() {
        return order;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCourierLocation(CourierLocation courierLocation) {
        this.courierLocation = courierLocation;
    }

    public void setIsPickup(boolean isPickup) {
        this.pickup = isPickup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationUnknown(boolean locationUnknown) {
        this.locationUnknown = locationUnknown;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
