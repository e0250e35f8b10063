package com.ctrip.framework.foundation.internals.token;

/**
 * The envelope of the token service's answers: {"successful":true,"data":...} or
 * {"successful":false,"message":"..."}.
 */
public class ResponseWrapper<T> {

    private boolean successful;
    private T data;
    private String message;

    public boolean isSuccessful() {
        return successful;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
