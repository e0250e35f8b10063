package com.ctrip.framework.foundation.internals.http;

/**
 * An HTTP answer: its status and its body read from JSON.
 */
public class HttpResponse<T> {

    private final int statusCode;
    private final T body;

    public HttpResponse(int statusCode, T body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getBody() {
        return body;
    }
}
