/*
 * Holds one line of a shipment's charges read from a JSON object: the kind of charge, its quantity
 * and amount, whether it is paid and who pays it.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ChargeItem implements Serializable {
    private ChargeType chargeType;

    private int quantity;
    private double charge;

    private boolean paid;

    private PaymentDoneByType payer;

    public ChargeItem(JSONObject object) {
        // ChargeType.fromText returns null for an unknown or missing charge_type, so chargeType
        // can be null.
        this.chargeType = ChargeType.fromText(object.optString("charge_type"));
        // Missing numbers default to quantity 0 and charge 0.0, and a missing paid flag defaults
        // to false.
        this.quantity = object.optInt("quantity");
        this.charge = object.optDouble("charge", 0.00);
        this.paid = object.optBoolean("paid");
        this.payer = PaymentDoneByType.fromValue(object.optString("payer"));
    }

    public double getCharge() {
        return charge;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public PaymentDoneByType getPayer() {
        return payer;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isPaid(){
        return paid;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setChargeType(ChargeType chargeType) {
        this.chargeType = chargeType;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPayer(PaymentDoneByType payer) {
        this.payer = payer;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
