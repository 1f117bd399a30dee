/*
 * Maps the server's lowercase fetch item status strings to constants and back.
 */
package com.miretor.wings.data;

public enum FetchItemStatus {
    CREATED("created"),
    AWAITING_CONFIRMATION("awaiting_confirmation"),
    REJECTED("rejected"),
    CONFIRMED("confirmed");

    private String text;

    FetchItemStatus(String text) {
        this.text = text;
    }

    /**
     * Case-insensitive, so "CONFIRMED" and "confirmed" both yield CONFIRMED. Null or unmatched
     * text returns null rather than a default.
     */
    public static FetchItemStatus fromText(String text) {
        if (text != null) {
            for (FetchItemStatus status : FetchItemStatus.values()) {
                if (text.equalsIgnoreCase(status.text)) {
                    return status;
                }
            }
        }
        return null;
    }

    public String getText() {
        return this.text;
    }
}
