/*
 * Holds one saved address as read from a server JSON object, with contact details, coordinates and
 * the country, city and neighborhood it belongs to. The JSON constructor fills the fields. It
 * flattens the nested country, city and neighborhood objects into id, name and code fields. When
 * the server gives only the full phone number, it derives the local part of that number. The
 * no-argument constructor and the setters let callers build or edit an address by hand, and
 * Serializable lets instances be written with Java serialization.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressBook implements Serializable {
    /**
     * Stays null when the JSON lacks an id or holds null there; optLong is reached only after both
     * checks pass, so a missing id never becomes 0.
     */
    private Long id;
    private String email;
    private String name;
    private String phone;
    /**
     * Phone number without its dialing code, taken from phone_without_code or, when that is
     * absent, derived from phone in the JSON constructor.
     */
    private String phoneWithoutCode;
    private String phoneCode;
    /**
     * Boxed so setters can store null, but the JSON constructor always sets both, to NaN when the
     * key is missing or not a number.
     */
    private Double lat;
    private Double lon;
    private String building;
    private String landmark;
    private String streetName;
    private String addressType;

    private String apartment;

    /**
     * Filled from the neighborhood object's name, not from a region key of its own.
     */
    private String regionName;

    private Long neighborhoodId;
    private String neighborhoodCode;

    private String cityName;

    private Long cityId;

    private String cityCode;

    private String countryName;

    private String countryCode;

    private Long countryId;

    /**
     * Read with a false default, so the JSON constructor never leaves it null.
     */
    private Boolean pickup;

    private String addressData;

    private boolean souqAddress;

    private boolean fromMeToSouq;

    public AddressBook() {
    }

    /**
     * isNull is true both for a missing key and for JSON null. So most optional strings here stay
     * null when absent, while street, building, apartment, landmark and address end as empty
     * strings.
     */
    public AddressBook(JSONObject object) {
        if(object.has("id") && !object.isNull("id")) {
            this.id = object.optLong("id");
        }
        if (!object.isNull("name")){
            name = object.optString("name");
        }
        if (!object.isNull("phone")){
            phone = object.optString("phone");
        }
        if (!object.isNull("phone_without_code")){
            phoneWithoutCode = object.optString("phone_without_code");
        }else if (!object.isNull("phone")){
            // strip the dialing code from the digits of the full phone number
            String pr = phone.replaceAll("[^0-9]", "");
            // Looks up the country from the digits only and drops as many leading characters as
            // the dial code has. For a phone of "+1 555 0100" the digits are "15550100", and a
            // dial code of "1" would leave "5550100". If no country matches or the dial code is
            // empty, phoneWithoutCode stays null.
            CountryCodes c = CountryCodes.findByPhoneNumber(pr);
            if (c != null){
                String code = CountryCodes.getDialCode(c);
                if (!TextUtils.isEmpty(code)){
                    phoneWithoutCode = pr.substring(code.length());
                }
            }
        }
        // phone_code is read on its own and plays no part in the stripping above.
        if (!object.isNull("phone_code")){
            phoneCode = object.optString("phone_code");
        }
        lat = object.optDouble("lat");
        lon = object.optDouble("lon");
        if (!object.isNull("country")) {
            JSONObject country_json = object.optJSONObject("country");
            // The id defaults to 0 when the country object has none, so countryId is null only
            // when country itself is absent or null.
            countryId = country_json.optLong("id", 0);
            if (!country_json.isNull("name")){
                countryName = country_json.optString("name");
            }
            if (!country_json.isNull("code")){
                countryCode = country_json.optString("code");
            }
        }
        if (!object.isNull("city")) {
            JSONObject city_json = object.optJSONObject("city");
            // City and neighborhood follow the same rules as country: 0 for a missing id, null for
            // a missing name or code.
            cityId = city_json.optLong("id", 0);
            if (!city_json.isNull("name")){
                cityName = city_json.optString("name");
            }
            if (!city_json.isNull("code")){
                cityCode = city_json.optString("code");
            }
        }

        if (!object.isNull("neighborhood")) {
            JSONObject neighborhood_json = object.optJSONObject("neighborhood");
            neighborhoodId = neighborhood_json.optLong("id", 0);
            if (!neighborhood_json.isNull("name")){
                regionName = neighborhood_json.optString("name");
            }
            if (!neighborhood_json.isNull("code")){
                neighborhoodCode = neighborhood_json.optString("code");
            }
        }

        if (!object.isNull("address_type")){
            addressType = object.optString("address_type");
        }
        pickup = object.optBoolean("pickup", false);

        // Unlike the fields above, these five text fields end as empty strings, never null, when
        // the key is absent or null.
        if (!object.isNull("street"))
            streetName = object.optString("street");
        else
            streetName = "";

        if (!object.isNull("building"))
            building = object.optString("building");
        else
            building = "";

        if (!object.isNull("apartment"))
            apartment = object.optString("apartment");
        else
            apartment = "";

        if (!object.isNull("landmark"))
            landmark = object.optString("landmark");
        else
            landmark = "";

        if (!object.isNull("address"))
            this.addressData = object.optString("address");
        else
            addressData = "";

        if (!object.isNull("email")){
            this.email = object.optString("email");
        }
    }


    /**
     * Compares coordinates exactly with Double.compare, so 24.5 and 24.50001 differ, while two
     * addresses whose lat and lon are both NaN count as the same location. Both objects need
     * non-null lat and lon, because the Double values are unboxed for the call.
     */
    public boolean isSameLocation(AddressBook add){
        return Double.compare(add.getLat(), this.getLat()) == 0
                && Double.compare(add.getLon(), this.getLon()) == 0;
    }

    public boolean isSouqAddress(){
        return souqAddress;
    }

    /**
     * Keeps Object identity, so two addresses with equal fields are not equal; isSameLocation is
     * the coordinate-based comparison.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public String getAddressData() {
        return addressData;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getApartment() {
        return apartment;
    }

    /**
     * Backed by the building field, which the JSON constructor never leaves null.
     */
    public String getBuiding() {
        return building;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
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

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    /**
     * getIsPickup and getPickup read the same field, as setIsPickup and setPickup write it, so
     * either pair can be used.
     */
    public Boolean getIsPickup() {
        return pickup;
    }

    public String getLandmark() {
        return landmark;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getName() {
        return this.name;
    }

    public String getNeighborhoodCode() {
        return neighborhoodCode;
    }

    public Long getNeighborhoodId() {
        return neighborhoodId;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneWithoutCode() {
        return phoneWithoutCode;
    }

    public Boolean getPickup() {
        return pickup;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setAddressData(String addressData) {
        this.addressData = addressData;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setBuiding(String building) {
        this.building = building;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Starts false; the JSON constructor never sets it, only this setter does.
     */
    public void setFromMeToSouq(boolean fromMeToSouq) {
        this.fromMeToSouq = fromMeToSouq;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeighborhoodCode(String neighborhoodCode) {
        this.neighborhoodCode = neighborhoodCode;
    }

    public void setNeighborhoodId(Long neighborhoodId) {
        this.neighborhoodId = neighborhoodId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setPhoneWithoutCode(String phoneWithoutCode) {
        this.phoneWithoutCode = phoneWithoutCode;
    }

    public void setPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * Set only through this setter; an address built from JSON has it false.
     */
    public void setSouqAddress(boolean souqAddress) {
        this.souqAddress = souqAddress;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}
