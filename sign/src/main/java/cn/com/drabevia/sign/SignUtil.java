package cn.com.drabevia.sign;

import java.security.MessageDigest;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Digests for the signers.
 */
public class SignUtil {

	/**
	 * The digest of data: "SM3" through BouncyCastle, any other name through the JDK (SHA1, SHA-256...).
	 */
	public static byte[] digest(byte[] data, String alg) throws Exception {
		if ("SM3".equalsIgnoreCase(alg)) {
			SM3Digest sm3 = new SM3Digest();
			sm3.update(data, 0, data.length);
			byte[] out = new byte[sm3.getDigestSize()];
			sm3.doFinal(out, 0);
			return out;
		}
		return MessageDigest.getInstance(alg).digest(data);
	}
}
