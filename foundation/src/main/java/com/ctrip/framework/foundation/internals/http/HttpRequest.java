/*
 * Describes one call for HttpUtil: a URL, an optional body that HttpUtil writes as JSON when it is
 * non-null, and two timeouts. A timeout of -1 (the default) or any negative value is not applied,
 * so the connection's own default holds. 0 is passed through, which HttpURLConnection takes as no
 * timeout.
 */
package com.ctrip.framework.foundation.internals.http;

/**
 * An HTTP request: its URL, the body sent as JSON (for a POST) and its timeouts (ms).
 */
public class HttpRequest {

    private final String url;
    private final Object body;
    private int connectTimeout = -1;
    private int readTimeout = -1;

    public HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest(String url, Object body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public Object getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
