package com.miretor.wings.data;

import org.json.JSONObject;

/**
 * Reads a raw "data" payload of the envelope as a plain value. JSON null and absent values give null.
 */
public final class JSON {

    private JSON() {
    }

    public static String asString(Object value) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return null;
        }
        return value.toString();
    }

    public static Boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = asString(value);
        return text == null ? null : Boolean.valueOf(text);
    }
}
