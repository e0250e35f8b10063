/*
 * Wraps an opened HttpURLConnection and reads its status and body only when asked. getBodyText
 * builds on getBody to return the whole body decoded as UTF-8 in one string.
 */
package com.lorverel.rasp.agent.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class HttpResponse {
    private final HttpURLConnection connection;
    private InputStream responseStream;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getRawStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getBody() throws IOException {
        String contentEncoding = this.connection.getContentEncoding();
        InputStream errorStream = this.connection.getErrorStream();
        // A gzip Content-Encoding, which HttpUtils requests, is unwrapped here; any other encoding
        // is returned as is.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            this.responseStream = new GZIPInputStream(this.connection.getInputStream());
        } else {
            this.responseStream = this.connection.getInputStream();
        }

        return this.responseStream;
    }

    public String getBodyText() throws IOException {
        InputStream inputStream = getBody();
        StringBuilder sb = new StringBuilder();
        String responseLine = null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
            while ((responseLine = br.readLine()) != null) {
                // Lines are trimmed and joined with no separator, so the lines "{", "  "a": 1" and
                // "}" become {"a": 1}; the body's line breaks are lost.
                sb.append(responseLine.trim());
            }
        }
        return sb.toString();
    }
}
