/*
 * Sends a JSON string as a UTF-8 POST body with 10-second connect and read timeouts, and returns
 * an HttpResponse for reading the reply. The request body is fully written and its stream closed
 * before this returns.
 */
package com.lorverel.rasp.agent.tool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;

    public static HttpResponse request(String url, String content) throws IOException {
        URLConnection conn = (new URL(url)).openConnection();
        // A URL whose scheme gives no HttpURLConnection, such as a file URL, fails here with a
        // ClassCastException.
        HttpURLConnection hc = (HttpURLConnection) conn;
        hc.setRequestMethod("POST");
        hc.setRequestProperty("Content-Type", "application/json");
        hc.setRequestProperty("Accept", "application/json");
        // HttpResponse.getBody unwraps gzip bodies, so compressed replies are read correctly.
        hc.setRequestProperty("Accept-Encoding", "gzip");
        hc.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        hc.setReadTimeout(DEFAULT_READ_TIMEOUT);
        hc.setUseCaches(false);
        hc.setDoOutput(true);
        hc.setDoInput(true);

        try (OutputStream os = hc.getOutputStream()) {
            byte[] input = content.getBytes("utf-8");
            os.write(input, 0, input.length);
            os.flush();
        }
        return new HttpResponse(hc);
    }
}
