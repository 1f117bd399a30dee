/*
 * Lists the order states the server reports, each pairing its wire string with a display string
 * resource. fromValue turns a server string into a constant, and getStatusText resolves a constant
 * to text from the given context's resources.
 */
package com.miretor.wings.data;

import android.content.Context;

import com.yuborexpress.customer.R;

/**
 * The status of an order. The server sends the lower-case constant name, e.g. "out_for_delivery".
 */
public enum OrderStatus {

    /**
     * UNASSIGNED is also the fallback fromValue returns, so an unrecognised status shows as
     * unassigned.
     */
    UNASSIGNED("unassigned", R.string.status_unassigned),
    ACCEPTED("accepted", R.string.status_accepted),
    ASSIGNED_TO_COURIER("assigned_to_courier", R.string.status_assigned_to_courier),
    ON_PICK_UP("on_pick_up", R.string.status_on_pick_up),
    PICKED_UP("picked_up", R.string.status_picked_up),
    ARRIVED("arrived", R.string.status_arrived),
    IN_SORTING_FACILITY("in_sorting_facility", R.string.status_in_sorting_facility),
    PREPARED_FOR_TRANSIT("prepared_for_transit", R.string.status_prepared_for_transit),
    IN_TRANSIT("in_transit", R.string.status_in_transit),
    DISPATCHED("dispatched", R.string.status_dispatched),
    OUT_FOR_DELIVERY("out_for_delivery", R.string.status_out_for_delivery),
    ARRIVED_TO_DELIVERY_ADDRESS("arrived_to_delivery_address", R.string.status_arrived_to_delivery_address),
    DELIVERY_ATTEMPT("delivery_attempt", R.string.status_delivery_attempt),
    PICK_UP_ATTEMPT("pick_up_attempt", R.string.status_pick_up_attempt),
    COMPLETED("completed", R.string.status_completed),
    CANCELLED("cancelled", R.string.status_cancelled),
    DRIVER_CANCELLED("driver_cancelled", R.string.status_driver_cancelled),
    DRIVER_REJECTED("driver_rejected", R.string.status_driver_rejected),
    DELIVERY_REJECTED("delivery_rejected", R.string.status_delivery_rejected),
    PICKUP_REJECTED("pickup_rejected", R.string.status_pickup_rejected),
    DELIVER_FAILED("deliver_failed", R.string.status_deliver_failed),
    PICKUP_FAILED("pickup_failed", R.string.status_pickup_failed),
    ON_HOLD("on_hold", R.string.status_on_hold),
    OFFICE_CLOSED("office_closed", R.string.status_office_closed),
    RETURNED_TO_ORIGIN("returned_to_origin", R.string.status_returned_to_origin),
    TO_BE_RETURNED("to_be_returned", R.string.status_to_be_returned),
    BAD_SENDER_ADDRESS("bad_sender_address", R.string.status_bad_sender_address),
    SENDER_MOBILE_SWITCHED_OFF("sender_mobile_switched_off", R.string.status_sender_mobile_switched_off),
    SENDER_MOBILE_WRONG("sender_mobile_wrong", R.string.status_sender_mobile_wrong),
    SENDER_NOT_AVAILABLE("sender_not_available", R.string.status_sender_not_available),
    PARCEL_NOT_READY("parcel_not_ready", R.string.status_parcel_not_ready);

    /**
     * The string the server uses, which getValue returns unchanged.
     */
    private final String value;
    /**
     * String resource id passed to Context.getString in getStatusText.
     */
    private final int textRes;

    OrderStatus(String value, int textRes) {
        this.value = value;
        this.textRes = textRes;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive; an empty or unknown value gives UNASSIGNED.
     */
    public static OrderStatus fromValue(String value) {
        // Linear scan over all 31 constants, e.g. "Out_For_Delivery" returns OUT_FOR_DELIVERY.
        // equalsIgnoreCase with a null argument returns false, so null also falls through to
        // UNASSIGNED.
        for (OrderStatus status : values()) {
            if (status.value.equalsIgnoreCase(value)) {
                return status;
            }
        }
        return UNASSIGNED;
    }

    /**
     * Resolves against the given context's resources, so the text follows that context's locale. A
     * null status throws NullPointerException.
     */
    public static String getStatusText(Context context, OrderStatus status) {
        return context.getString(status.textRes);
    }
}
