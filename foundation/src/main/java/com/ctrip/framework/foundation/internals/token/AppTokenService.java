/*
 * Fetches app tokens and token public keys from a remote HTTP service. retrieveToken POSTs this
 * process's app id and pid to tokens.json; loadPublicKey GETs publickey.json for a version and
 * hands the returned base64 string to parseRawPublicKey, which builds an AppTokenPublicKey. The
 * constructor fixes both URLs from one base URL, chosen by a system property or else the
 * environment family. Both calls use a 5 s connect and 10 s read timeout and read a
 * ResponseWrapper whose success flag decides between returning data and throwing
 * FoundationException naming the URL.
 */
package com.ctrip.framework.foundation.internals.token;

import com.ctrip.framework.foundation.EnvFamily;
import com.ctrip.framework.foundation.Foundation;
import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.internals.exception.FoundationException;
import com.ctrip.framework.foundation.internals.http.HttpRequest;
import com.ctrip.framework.foundation.internals.http.HttpResponse;
import com.ctrip.framework.foundation.internals.http.HttpUtil;
import com.google.common.escape.Escaper;
import com.google.common.io.BaseEncoding;
import com.google.common.net.UrlEscapers;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AppTokenService {

    private static final String KEY_PBSERVICE_HOST = "pbservice.host";

    /**
     * Form-parameter escaping, applied to the version query value so spaces or reserved characters
     * cannot break the URL.
     */
    private static final Escaper queryParamEscaper = UrlEscapers.urlFormParameterEscaper();


    private final String m_appId;
    private final int m_pid;
    private final String m_retrieveTokenUrl;
    private final String m_loadPublicKeyUrl;
    private final Type m_retrieveTokenType;
    private final Type m_loadPublicKeyType;
    private HttpUtil m_httpUtil;


    public AppTokenService() {
        String baseUrl = baseUrl(Foundation.server().getEnvFamily());
        m_appId = Foundation.app().getAppId();
        m_pid = Utils.getPid();
        m_retrieveTokenUrl = String.format("%s/tokens.json", baseUrl);
        m_loadPublicKeyUrl = String.format("%s/publickey.json", baseUrl);
        m_httpUtil = HttpUtil.getInstance();
        // Anonymous TypeToken subclasses keep the generic argument, so the JSON body is read as
        // ResponseWrapper of AppTokenResponse or String rather than as a raw type.
        m_retrieveTokenType = new TypeToken<ResponseWrapper<AppTokenResponse>>(){}.getType();
        m_loadPublicKeyType = new TypeToken<ResponseWrapper<String>>(){}.getType();
    }


    public AppTokenPublicKey loadPublicKey(String version) {
        String url = String.format("%s?version=%s", m_loadPublicKeyUrl, queryParamEscaper.escape(version));
        HttpRequest request = new HttpRequest(url);
        request.setConnectTimeout(5 * 1000);
        request.setReadTimeout(10 * 1000);

        String message;
        try {
            HttpResponse<ResponseWrapper<String>> response = m_httpUtil.doGet(request, m_loadPublicKeyType);
            ResponseWrapper<String> publicKeyResponse = response.getBody();
            // A null body would throw NullPointerException here, which the catch below wraps
            // together with the URL.
            if (publicKeyResponse.isSuccessful()){
                String rawPublicKey = response.getBody().getData();
                return parseRawPublicKey(rawPublicKey);

            }
            message = publicKeyResponse.getMessage();
        } catch (Throwable ex) {
            throw new FoundationException(String.format("Load public key failed! url: [%s]", url), ex);
        }
        // Outside the try, so this exception carries the server's failure message to the caller
        // without being caught and rewrapped.
        throw new FoundationException(String.format("Load public key failed! reason: [%s] url: [%s]",
                message, url));
    }


    public AppTokenResponse retrieveToken()
    {
        AppTokenRequest appTokenRequest = new AppTokenRequest(m_appId, m_pid);
        HttpRequest request = new HttpRequest(m_retrieveTokenUrl, appTokenRequest);
        request.setConnectTimeout(5 * 1000);
        request.setReadTimeout(10 * 1000);

        String message;
        try {
            HttpResponse<ResponseWrapper<AppTokenResponse>> response = m_httpUtil.doPost(request, m_retrieveTokenType);
            ResponseWrapper<AppTokenResponse> tokenResponse = response.getBody();
            if (tokenResponse.isSuccessful()) {
                return tokenResponse.getData();

            }
            message = tokenResponse.getMessage();
        } catch (Throwable ex) {
            throw new FoundationException(String.format("Retrieve application token for [%s] failed! url: [%s]",
                    m_appId, m_retrieveTokenUrl), ex);
        }
        throw new FoundationException(String.format("Retrieve application token for [%s] failed! reason: [%s] url: [%s]",
                m_appId, message, m_retrieveTokenUrl));
    }


    public AppTokenPublicKey parseRawPublicKey(String rawPublicKey)  {
        try {
            byte[] keyInfo = BaseEncoding.base64().decode(rawPublicKey);
            // The decoded bytes start with a 16-byte UTF-8 version and the rest is the key; fewer
            // than 16 bytes makes this throw, reported as FoundationException.
            String version = new String(keyInfo, 0, 16, StandardCharsets.UTF_8);
            byte[] key = Arrays.copyOfRange(keyInfo, 16, keyInfo.length);
            return new AppTokenPublicKey(version, key);
        } catch (Throwable ex) {
            throw new FoundationException(String.format("Init public key for %s failed", rawPublicKey), ex);
        }
    }


    String baseUrl(EnvFamily envFamily) {
        String domain = System.getProperty(KEY_PBSERVICE_HOST);
        if (!Utils.isBlank(domain)) {
            String path = "/api/ctrip/app";
            return domain.startsWith("http://") ? domain + path : "http://" + domain + path;
        }

        // Only UAT and PRO have their own hosts; every other family uses the default one.
        switch (envFamily) {
            case UAT:
                return "http://config-uat.qa.example/api/ctrip/app";
            case PRO:
                return "http://config.prod.example/api/ctrip/app";
            default:
                return "http://config-fws.qa.example/api/ctrip/app";
        }
    }

    /**
     * Replaces the client used by both requests; package-private, so only same-package code can
     * swap the transport after construction.
     */
    void setHttpUtil(HttpUtil httpUtil) {
        this.m_httpUtil = httpUtil;
    }


}
