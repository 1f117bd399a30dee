/*
 * Holds one address and contact record for a courier stop as plain mutable strings plus a boolean
 * selection flag. Fields are filled only through setters and read through getters, with no parsing
 * or validation, so every string stays null until a caller sets it.
 */
package com.miretor.wings.data;

import java.io.Serializable;

/**
 * Serializable with only String and boolean fields, so Java serialization handles it without
 * custom code.
 */
public class CourierLocation implements Serializable {
    private String companyName;
    private String streetName;
    private String roomNumber;
    private String cityName;
    private String postCode;
    private String contactName;
    private String emailAddress;
    private String phoneNumber;
    /**
     * Defaults to false until setChecked is called.
     */
    private boolean checked;

    public String getCityName() {
        return cityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

}
