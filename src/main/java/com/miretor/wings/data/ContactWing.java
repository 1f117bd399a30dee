/*
 * Plain holder for a contact email, address and phone number, filled only through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class ContactWing implements Serializable {
    /**
     * The fields are protected, so subclasses may also set them directly.
     */
    protected String email;

    protected String address;

    protected String phoneNumber;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
