/*
 * Holds the customer's frequently used sender and recipient locations as separate lists. The two
 * AddressBook lists and the two Place lists are set independently, so either pair may stay null.
 * Each getter returns the stored list reference itself, so changes made through it show in this
 * object.
 */
package com.miretor.wings.data;

import java.util.List;

/**
 * The customer's frequent sender and recipient addresses: address-book entries from the v2 call,
 * places from the old one.
 */
public class MostUsedLocations {

    /**
     * Boxed, so an unset id reads as null rather than 0.
     */
    private Integer customerId;
    private List<AddressBook> senderLocations;
    private List<AddressBook> recipientLocations;
    private List<Place> senderLocationsOld;
    private List<Place> recipientLocationsOld;

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public List<AddressBook> getSenderLocations() {
        return senderLocations;
    }

    public void setSenderLocations(List<AddressBook> senderLocations) {
        this.senderLocations = senderLocations;
    }

    public List<AddressBook> getRecipientLocations() {
        return recipientLocations;
    }

    public void setRecipientLocations(List<AddressBook> recipientLocations) {
        this.recipientLocations = recipientLocations;
    }

    public List<Place> getSenderLocationsOld() {
        return senderLocationsOld;
    }

    public void setSenderLocationsOld(List<Place> senderLocationsOld) {
        this.senderLocationsOld = senderLocationsOld;
    }

    public List<Place> getRecipientLocationsOld() {
        return recipientLocationsOld;
    }

    public void setRecipientLocationsOld(List<Place> recipientLocationsOld) {
        this.recipientLocationsOld = recipientLocationsOld;
    }
}
