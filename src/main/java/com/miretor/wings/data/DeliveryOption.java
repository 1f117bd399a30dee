/*
 * Lists the delivery outcomes a user can pick, each with an id and a JSON string. It converts JSON
 * strings to constants and constants to localized labels.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.yuborexpress.customer.R;

public enum DeliveryOption {
    /**
     * With no JSON value, PLEASE_SELECT can never be returned by fromJsonValue.
     */
    PLEASE_SELECT(0, null),
    DELIVERED(1, "delivered"),
    LEFT_CONCIERGE(2, "left_with_concierge"),
    LEFT_DOOR(3, "left_at_door");

    Integer id;
    String jsonValue;

    DeliveryOption(int id, String jsonValue) {
        this.id = id;
        this.jsonValue = jsonValue;
    }

    /**
     * Exact, case-sensitive match. Null, empty or unknown input returns null, not a default
     * constant, so callers must handle null.
     */
    public static DeliveryOption fromJsonValue(String value) {
        if (TextUtils.isEmpty(value))
            return null;
        final DeliveryOption[] vehicleTypes = DeliveryOption.values();
        for (DeliveryOption type : vehicleTypes) {
            if (value.equals(type.getJsonValue()))
                return type;
        }
        return null;
    }

    /**
     * Each constant maps to a string resource, and PLEASE_SELECT shares the default branch with
     * any unlisted constant. A null option throws NullPointerException, because switching on a
     * null enum does.
     */
    public static String getLabel(DeliveryOption option, Context context) {
        switch (option) {
            case DELIVERED:
                return context.getString(R.string.deliv_option_deliv);
            case LEFT_CONCIERGE:
                return context.getString(R.string.deliv_option_concierge);
            case LEFT_DOOR:
                return context.getString(R.string.deliv_option_door);
            case PLEASE_SELECT:
            default:
                return context.getString(R.string.please_select);
        }
    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
