/*
 * Holds one transaction row from a JSON object: order code, supplier and recipient names, order
 * status and the COD and delivery charges for that order.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class TransactionItem implements Serializable {
    private double codCharge;
    private double deliveryCharge;
    private String orderCode;
    private OrderStatus orderStatus;
    private String recipientName;
    private String supplierName;

    /**
     * Leaves both charges at 0.0 and every reference field null.
     */
    public TransactionItem() {

    }

    /**
     * Missing strings become empty and missing charges become 0.00, so a row without any of its
     * keys still builds.
     */
    public TransactionItem(final JSONObject jsonObject) {
        super();
        this.orderCode = jsonObject.optString("order_code");
        this.supplierName = jsonObject.optString("supplier_name");
        // The recipient name is read from the key recipient.
        this.recipientName = jsonObject.optString("recipient");
        // A missing order_status reaches OrderStatus.fromValue as an empty string.
        this.orderStatus = OrderStatus.fromValue(jsonObject.optString("order_status"));
        // A non-numeric cod_charge or delivery_charge also falls back to 0.00 through optDouble.
        this.codCharge = jsonObject.optDouble("cod_charge", 0.00);
        this.deliveryCharge = jsonObject.optDouble("delivery_charge", 0.00);
    }

    public double getCodCharge() {
        return codCharge;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setCodCharge(final double codCharge) {
        this.codCharge = codCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
