/*
 * Maps the server's charge_type strings to constants.
 */
package com.miretor.wings.data;

public enum ChargeType {
    COD("cod"),
    COD_FEE("cod_fee"),
    WEIGHT("weight"),
    SERVICE("service"),
    DURATION("duration"),
    SERVICE_CUSTOM("service_custom"),
    TOTAL("total"),
    DISCOUNT("discount");

    private String text;

    ChargeType(String text) {
        this.text = text;
    }

    /**
     * Compares ignoring case, so COD_FEE matches cod_fee; unknown or null text gives null rather
     * than a default constant.
     */
    public static ChargeType fromText(String text) {
        if (text != null) {
            for (ChargeType b : ChargeType.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }

    public String getText() {
        return this.text;
    }

}
