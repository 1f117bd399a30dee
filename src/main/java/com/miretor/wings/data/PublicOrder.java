/*
 * Reads an order summary from JSON: id, status, order number, a uae flag, pickup and drop-off
 * places, sender and recipient address books, and a supplier. Places come from the locations array
 * and are sorted into pickup or drop-off by their own pickup flag. Sender and recipient data are
 * marked as pickup or not after parsing. publicId is set only through its setter.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicOrder implements Serializable {

    private Long id;
    private String publicId;
    private OrderStatus status;
    private String orderNumber;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    private Boolean uae;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private SelectItem supplier;

    /**
     * Throws JSONException when locations, sender_data, recipient_data or supplier is present but
     * holds the wrong JSON type.
     */
    public PublicOrder(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.optLong("id");

        // A missing status reaches OrderStatus.fromValue as the empty string.
        this.status = OrderStatus.fromValue(jsonObject.optString("status"));
        this.orderNumber = jsonObject.optString("order_number");
        // uae defaults to true when the key is missing.
        this.uae = jsonObject.optBoolean("uae", true);

        if (!jsonObject.isNull("locations")) {
            JSONArray locations = jsonObject.getJSONArray("locations");
            int locationsSize = locations.length();
            // A later entry overwrites an earlier one of the same kind, so with two pickup
            // locations pickUpPlace holds the second; an empty array leaves both places null.
            for (int i = 0; i < locationsSize; i++) {
                Place place = new Place(locations.getJSONObject(i));
                // Place reads pickup with a false default, so an entry without that key becomes
                // the drop-off.
                if (place.isPickup())
                    pickUpPlace = place;
                else
                    dropOffPlace = place;
            }
        }

        if (!jsonObject.isNull("sender_data")) {
            JSONObject senderData = jsonObject.getJSONObject("sender_data");
            senderAddress = new AddressBook(senderData);
            // The flag is set after parsing, so the sender address is marked as pickup whatever
            // sender_data holds.
            senderAddress.setPickup(true);
        }

        if (!jsonObject.isNull("recipient_data")) {
            JSONObject senderRecipient = jsonObject.getJSONObject("recipient_data");
            recipientAddress = new AddressBook(senderRecipient);
            recipientAddress.setPickup(false);
        }

        if (!jsonObject.isNull("supplier"))
            supplier = new SelectItem(jsonObject.getJSONObject("supplier"));
    }

    public PublicOrder() {
    }


    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Long getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public String getPublicId() {
        return publicId;
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public AddressBook getSenderAddress() {
        return senderAddress;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public Boolean getUae() {
        return uae;
    }

    public void setDropOffPlace(Place dropOffPlace) {
        this.dropOffPlace = dropOffPlace;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPickUpPlace(Place pickUpPlace) {
        this.pickUpPlace = pickUpPlace;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setRecipientAddress(AddressBook recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setSenderAddress(AddressBook senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setSupplier(SelectItem supplier) {
        this.supplier = supplier;
    }

    public void setUae(Boolean uae) {
        this.uae = uae;
    }
}
