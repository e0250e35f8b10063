package com.ctrip.framework.foundation.internals.token;

/**
 * The token service's answer: the token and the public key that opens it (both Base64).
 */
public class AppTokenResponse {

    private String token;
    private String publicKey;

    public String getToken() {
        return token;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
