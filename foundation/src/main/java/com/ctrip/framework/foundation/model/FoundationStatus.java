/*
 * Carries an int status code and a list of messages; isSuccessful is true only for code 1, so any
 * other value, not just ERROR, reads as failure.
 */
package com.ctrip.framework.foundation.model;

import java.util.ArrayList;
import java.util.List;

public class FoundationStatus {

    public final static int ERROR = 0;

    public final static int SUCCESSFUL = 1;

    private final int status;

    private final List<String> messages;

    public FoundationStatus(int status, List<String> messages) {
        this.status = status;
        // Copying detaches this status from later changes to the caller's list; a null list throws
        // NullPointerException.
        this.messages = new ArrayList<>(messages);
    }

    public int getStatus() {
        return status;
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean isSuccessful() {
        return status == SUCCESSFUL;
    }
}
