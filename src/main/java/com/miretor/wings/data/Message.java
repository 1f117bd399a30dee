package com.miretor.wings.data;

/**
 * A received SMS, posted on the EventBus.
 */
public class Message {

    private final String sender;
    private final String message;

    public Message(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
