/*
 * Callback whose only method, onFilter, receives one String.
 */
package com.miretor.wings.ui.order;

public interface iFilterCallback {
    void onFilter(String from);
}
