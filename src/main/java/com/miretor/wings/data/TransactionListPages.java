/*
 * Names the transaction list pages, each carrying a lowercase string from getValue; WITHDRAWABLE
 * maps to cod_with_wing and WITHDRAWN to cod_paid_to_merchant.
 */
package com.miretor.wings.data;

public enum TransactionListPages {
    COD_TO_BE_COLLECTED("cod_to_be_collected"),
    COD_COLLECTED("cod_collected"),
    WITHDRAWABLE("cod_with_wing"),
    WITHDRAWN("cod_paid_to_merchant");

    private String value;

    TransactionListPages(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
