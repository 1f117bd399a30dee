/*
 * An IOException that carries the HTTP status of a failed call along with its error text, built
 * either from one message or from a list of messages. getMessage() is overridden to return that
 * text.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.List;

public class RequestException extends IOException {

    private static final long serialVersionUID = 1197051396535284852L;
    private final int status;
    private final String error;
    private List<String> errors;

    public RequestException(List<String> errors, int status) {
        this.errors = errors;
        this.status = status;
        StringBuilder allErrors = new StringBuilder();
        boolean first = true;
        // Joins the messages with newlines and no trailing one: ["a","b"] gives "a\nb", and an
        // empty list gives "".
        for (String error : errors) {
            if (!first) {
                allErrors.append("\n");
            }
            allErrors.append(error);
            first = false;
        }
        this.error = allErrors.toString();
    }


    /**
     * errors stays null with this constructor, so getErrors() returns null for exceptions built
     * from a single message.
     */
    public RequestException(String error, int status) {
        this.error = error;
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return error;
    }
}
