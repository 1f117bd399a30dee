/*
 * Serializable record of one address-book entry. It is filled either through setters after the
 * no-argument constructor, or from a JSONObject whose snake_case keys map to the fields. The JSON
 * constructor reads each key only when it is present, so an absent key leaves its field at the
 * default: null for all fields except venueAddress, which starts false. lat, lon and the three
 * Boolean flags also skip explicit JSON nulls. Every other key is read whenever it is present. The
 * fields are boxed types, so callers that unbox a Boolean, Long or Double must handle null.
 */
package com.miretor.wings.ui.shopping;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookItem implements Serializable {

    private Long id;
    private Long ownerId;
    /**
     * CityItem is also Serializable, so holding it keeps the whole record serializable.
     */
    private CityItem city;
    private Double lat;
    private Double lon;
    private String street;
    private String building;
    private String floor;
    private String apartment;
    private String locationType;
    private String preferredDeliveryTime;
    private String mobile;
    private String landline;
    private Boolean deliverWithoutCall;
    private Boolean primary;
    /**
     * Defaults to false, so getVenueAddress returns false for JSON without the key, while
     * getPrimary and getDeliverWithoutCall return null there. setVenueAddress(null) can still make
     * it null.
     */
    private Boolean venueAddress = false;
    private String note;
    private String status;
    private String contactName;
    private String address;

    /**
     * Leaves the fields at their defaults, to be filled through the setters.
     */
    public AddressBookItem() {
        // Default constructor
    }

    public AddressBookItem(JSONObject object) throws JSONException {
        // id, owner_id and city are checked with has() only. A JSON null there reaches getLong or
        // getJSONObject, which throw JSONException out of this constructor, and no item is built.
        if (object.has("id")) {
            setId(object.getLong("id"));
        }
        if (object.has("owner_id")) {
            setOwnerId(object.getLong("owner_id"));
        }
        if (object.has("city")) {
            setCity(new CityItem(object.getJSONObject("city")));
        }
        // Both has() and isNull() are checked, so {"lat": null} leaves lat null instead of
        // reaching getDouble.
        if (object.has("lat") && !object.isNull("lat")) {
            setLat(object.getDouble("lat"));
        }
        if (object.has("lon") && !object.isNull("lon")) {
            setLon(object.getDouble("lon"));
        }
        // String keys are checked with has() only, so an explicit JSON null is passed to getString
        // rather than skipped.
        if (object.has("street")) {
            setStreet(object.getString("street"));
        }
        if (object.has("building")) {
            setBuilding(object.getString("building"));
        }
        if (object.has("floor")) {
            setFloor(object.getString("floor"));
        }
        if (object.has("apartment")) {
            setApartment(object.getString("apartment"));
        }
        if (object.has("location_type")) {
            setLocationType(object.getString("location_type"));
        }
        if (object.has("preferred_delivery_time")) {
            setPreferredDeliveryTime(object.getString("preferred_delivery_time"));
        }
        if (object.has("mobile")) {
            setMobile(object.getString("mobile"));
        }
        if (object.has("landline")) {
            setLandline(object.getString("landline"));
        }
        // For example, {"deliver_without_call": null} leaves deliverWithoutCall null, while
        // {"deliver_without_call": true} stores TRUE.
        if (object.has("deliver_without_call") && !object.isNull("deliver_without_call")) {
            setDeliverWithoutCall(object.getBoolean("deliver_without_call"));
        }
        if (object.has("primary") && !object.isNull("primary")) {
            setPrimary(object.getBoolean("primary"));
        }
        // Only a present, non-null venue_address replaces the false default.
        if (object.has("venue_address") && !object.isNull("venue_address")) {
            setVenueAddress(object.getBoolean("venue_address"));
        }
        if (object.has("note")) {
            setNote(object.getString("note"));
        }
        if (object.has("status")) {
            setStatus(object.getString("status"));
        }
        if (object.has("contact_name")) {
            setContactName(object.getString("contact_name"));
        }
        // address is stored as the string taken from the JSON; this constructor does not build it
        // from street, building or city.
        if (object.has("address")) {
            setAddress(object.getString("address"));
        }
    }

    public String getAddress() {
        return address;
    }

    public String getApartment() {
        return apartment;
    }

    public String getBuilding() {
        return building;
    }

    public CityItem getCity() {
        return city;
    }

    public String getContactName() {
        return contactName;
    }

    public Boolean getDeliverWithoutCall() {
        return deliverWithoutCall;
    }

    public String getFloor() {
        return floor;
    }

    public Long getId() {
        return id;
    }

    public String getLandline() {
        return landline;
    }

    public Double getLat() {
        return lat;
    }

    public String getLocationType() {
        return locationType;
    }

    public Double getLon() {
        return lon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getPreferredDeliveryTime() {
        return preferredDeliveryTime;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public Boolean getVenueAddress() {
        return venueAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(CityItem city) {
        this.city = city;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDeliverWithoutCall(Boolean deliverWithoutCall) {
        this.deliverWithoutCall = deliverWithoutCall;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPreferredDeliveryTime(String preferredDeliveryTime) {
        this.preferredDeliveryTime = preferredDeliveryTime;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setVenueAddress(Boolean venueAddress) {
        this.venueAddress = venueAddress;
    }
}
