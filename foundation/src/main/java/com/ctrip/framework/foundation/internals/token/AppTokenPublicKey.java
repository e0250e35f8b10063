/*
 * Decrypts application tokens with an RSA public key given as X.509-encoded bytes and turns the
 * plaintext into an AppToken. The constructor creates one Cipher and initializes it for
 * decryption, so every decrypt call reuses it; decrypt is synchronized because a Cipher keeps
 * state between calls and is not safe for concurrent use. Any decryption or parsing failure is
 * rethrown as FoundationException.
 */
package com.ctrip.framework.foundation.internals.token;

import com.ctrip.framework.foundation.internals.exception.FoundationException;
import com.ctrip.framework.foundation.model.AppToken;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class AppTokenPublicKey {

    private static final String ALGORITHM = "RSA";
    /**
     * version is the version of the public key and the public key itself is base64_encode(version + raw_public_key_bytes)
     */
    private final String version;
    /**
     * raw public key bytes
     */
    private final byte[] key;

    private final Cipher cipher;

    AppTokenPublicKey(String version, byte[] key)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException {
        this.version = version;
        this.key = key;
        this.cipher = Cipher.getInstance(ALGORITHM);
        // Must follow the cipher assignment, since initCipher initializes that field in place.
        initCipher();
    }

    public String getVersion() {
        return version;
    }

    public byte[] getKey() {
        return key;
    }

    private void initCipher() throws InvalidKeySpecException, InvalidKeyException, NoSuchAlgorithmException {
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(this.key);
        Key key = keyFactory.generatePublic(keySpec);
        this.cipher.init(Cipher.DECRYPT_MODE, key);
    }

    public synchronized AppToken decrypt(byte[] token) {
        try {
            byte[] result = this.cipher.doFinal(token);
            String rawString = new String(result, StandardCharsets.UTF_8);

            // String.split drops trailing empty strings, so a plaintext whose sixth field is empty
            // yields only five parts and is rejected below.
            String[] parts = rawString.split("\n");
            if (parts.length < 6) {
                throw new IllegalArgumentException(String.format("Invalid token %s, expect at least 6 parts, actual %d parts", rawString, parts.length));
            }

            // Field 3 is skipped; fields 4 and 5 must parse as longs, otherwise
            // NumberFormatException is thrown and wrapped by the catch, as is the length check
            // above.
            return new AppToken(parts[0], parts[1], parts[2], Long.valueOf(parts[4]), Long.valueOf(parts[5]));
        } catch (Throwable ex) {
            throw new FoundationException("Decryption failed", ex);
        }
    }
}
