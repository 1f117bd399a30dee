/*
 * Lists the actions a push notification can offer, each with a numeric id, a snake-case key and an
 * English label. The ids equal declaration order, 0 through 9.
 */
package com.miretor.wings.data;

public enum PushActionsEnum {

    RESCHEDULE(0,"reschedule", "Reschedule"),
    RATE_SCORE(1,"rate_score", "Help Us Improve"),
    ORDER_DETAILS(2,"order_details", "View Order Details"),
    SHOP_ITEM_VIEW(3,"shop_item_view", "View Shop Item"),
    SHOP_CART(4,"shop_cart", "View Shopping Cart"),
    CHANGE_ADDRESS(5,"change_address", "Change Address"),
    CALL_THE_DRIVER(6,"call_the_driver", "Call the Driver"),
    CHECKOUT(7,"checkout", "Checkout"),
    NEW_ORDER(8,"new_order", "Create Order"),
    TRACK_SHIPMENT(9,"track_shipment", "Track Shipment");

    /**
     * These fields are not final, so the setters below change the constant for the whole process.
     */
    Integer id;
    String name;
    String value;

    PushActionsEnum(Integer id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
