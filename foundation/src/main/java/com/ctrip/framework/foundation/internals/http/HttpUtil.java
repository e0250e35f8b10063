/*
 * Keeps one shared instance whose single Gson both writes request bodies and reads answers. call
 * opens an HttpURLConnection, applies the non-negative timeouts, writes the body as UTF-8 JSON
 * when one is present, requires status 200, and parses the whole answer into the given Type. Every
 * failure leaves as FoundationException: a non-200 status with the status in the message, and any
 * other exception wrapped as its cause.
 */
package com.ctrip.framework.foundation.internals.http;

import com.ctrip.framework.foundation.internals.exception.FoundationException;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HTTP: GET, or POST of the request body; the answer read as the given type.
 */
public class HttpUtil {

    private static final HttpUtil INSTANCE = new HttpUtil();

    private final Gson gson = new Gson();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public <T> HttpResponse<T> doGet(HttpRequest request, Type type) {
        return call("GET", request, type);
    }

    public <T> HttpResponse<T> doPost(HttpRequest request, Type type) {
        return call("POST", request, type);
    }

    private <T> HttpResponse<T> call(String method, HttpRequest request, Type type) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            con.setRequestMethod(method);
            if (request.getConnectTimeout() >= 0) {
                con.setConnectTimeout(request.getConnectTimeout());
            }
            if (request.getReadTimeout() >= 0) {
                con.setReadTimeout(request.getReadTimeout());
            }
            if (request.getBody() != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(gson.toJson(request.getBody()).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = con.getResponseCode();
            // Only 200 passes; 201 or 204 also fail. For example, a 404 on a GET gives "[status
            // code: 404] GET <url> failed".
            if (status != 200) {
                throw new FoundationException(String.format("[status code: %d] %s %s failed", status, method, request.getUrl()));
            }
            try (InputStream in = con.getInputStream()) {
                // An empty answer parses to null, giving a response with a null body.
                T body = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
                return new HttpResponse<T>(status, body);
            }
        } catch (FoundationException e) {
            throw e;
        } catch (Exception e) {
            throw new FoundationException(String.format("%s %s failed", method, request.getUrl()), e);
        }
    }
}
