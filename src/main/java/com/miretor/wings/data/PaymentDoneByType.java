/*
 * Names the party that pays for an order, and each constant carries a numeric id, an English label
 * and a wire value. fromValue and fromId map incoming text and ids back to constants, falling back
 * to SENDER. buildSenderRecipientItems builds the two-entry picker list.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PaymentDoneByType {

    CLIENT(2, "Client", "client"),
    SENDER(0, "Sender", "sender"),
    RECIPIENT(1, "Recipient", "recipient");

    String name;
    Integer id;
    String value;

    PaymentDoneByType(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public static PaymentDoneByType fromValue(String value) {
        // Empty or null input, and any value that does not match a constant exactly, gives SENDER.
        if (TextUtils.isEmpty(value)) return PaymentDoneByType.SENDER;
        for (PaymentDoneByType p : PaymentDoneByType.values()) {
            if (value.equals(p.getValue())) {
                return p;
            }
        }
        return PaymentDoneByType.SENDER;
    }

    public static List<SelectItemList> buildSenderRecipientItems(String senderName, String recipientName) {
        List<SelectItemList> selectItems = new ArrayList<>();
        // Name and label are joined with no space, so a senderName of Shop gives the entry
        // "Shop(Sender)" with id 0.
        selectItems.add(new SelectItemList(SENDER.getId(), senderName + "" + "(" + SENDER.getName() + ")"));
        selectItems.add(new SelectItemList(RECIPIENT.getId(), recipientName + "" + "(" + RECIPIENT.getName() + ")"));
        return selectItems;
    }

    public static PaymentDoneByType fromId(long id) {
        // Only 1 maps to RECIPIENT; every other id, 2 included, gives SENDER, and a long outside
        // int range is truncated by the cast first.
        switch ((int) id) {
            case 1:
                return RECIPIENT;
            case 0:
                return SENDER;
            default:
                return SENDER;
        }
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

    /**
     * The fields are not final, so these setters change the shared enum constant for every user in
     * the process.
     */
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
