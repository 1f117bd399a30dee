/*
 * Maps payment method wire values to constants, and constants to labels taken from string
 * resources. fromValue falls back to CASH on empty or unknown text.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.yuborexpress.customer.R;

/**
 * A payment type value, one of CASH, CREDIT_CARD, PayPal OR credit_balance
 * <p>
 */
public enum PaymentType {

    CASH("cash"),
    CREDIT_CARD("pay_fort"),
    PAYPAL("paypal"),
    CREDIT_BALANCE("credit_balance");

    String value;

    PaymentType(String value) {
        this.value = value;
    }

    public static PaymentType fromValue(String value) {
        // Matching is exact and case-sensitive, so "paypal" gives PAYPAL, while "PAYPAL" or an
        // empty string gives CASH.
        if (TextUtils.isEmpty(value)) return CASH;
        for (PaymentType p : PaymentType.values()) {
            if (value.equals(p.getValue())) {
                return p;
            }
        }
        return CASH;
    }

    public String getDisplayName(Context context) {
        switch (this) {
            // Each constant reads its own string resource through the given Context, so the label
            // follows that Context's language.
            case CREDIT_CARD:
                return context.getString(R.string.credit_card);

            case CREDIT_BALANCE:
                return context.getString(R.string.credit_balance);

            case PAYPAL:
                return context.getString(R.string.paypal);

            case CASH:
            default:
                return context.getString(R.string.cash);

        }
    }

    public String getValue() {
        return value;
    }

}
