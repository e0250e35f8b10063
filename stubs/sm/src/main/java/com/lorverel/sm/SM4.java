package com.lorverel.sm;

import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in: SM4 encryption (ECB, PKCS#7 padding) of UTF-8 text under a Base64 key.
 */
public class SM4 {

	private final byte[] key;

	public SM4(String keyBase64) {
		key = Base64.getDecoder().decode(keyBase64);
	}

	/** A new random 128-bit key in Base64. */
	public static String generateKeyBase64() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return Base64.getEncoder().encodeToString(key);
	}

	public String encryptBase64(String plain) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
		cipher.init(true, new KeyParameter(key));
		byte[] in = plain.getBytes("UTF-8");
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		n += cipher.doFinal(out, n);
		return Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(out, n));
	}
}
