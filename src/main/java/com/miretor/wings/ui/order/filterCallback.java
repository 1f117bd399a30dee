/*
 * Keeps a single iFilterCallback; each call to setFilterCallbackListener replaces the previous
 * one.
 */
package com.miretor.wings.ui.order;

public class filterCallback {
    private iFilterCallback listener = null;
    public void setFilterCallbackListener(iFilterCallback listener){
        this.listener = listener;

    }
}
