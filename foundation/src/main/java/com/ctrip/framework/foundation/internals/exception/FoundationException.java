/*
 * Unchecked exception with a message and an optional cause, used by HttpUtil to report every
 * failed call.
 */
package com.ctrip.framework.foundation.internals.exception;

/**
 * A failure of the foundation. Unchecked.
 */
public class FoundationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FoundationException(String message) {
        super(message);
    }

    public FoundationException(String message, Throwable cause) {
        super(message, cause);
    }
}
