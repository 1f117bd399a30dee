package com.miretor.wings.data.client;

/**
 * The server refused an order because the day's cut-off time for its package has passed.
 */
public class CutOffTimeException extends Exception {

    public CutOffTimeException(String message) {
        super(message);
    }
}
