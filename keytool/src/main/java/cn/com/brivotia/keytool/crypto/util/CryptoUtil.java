package cn.com.brivotia.keytool.crypto.util;

/**
 * Coding helpers of the key tool.
 */
public class CryptoUtil {

	/**
	 * The request's DER in Base64, one line.
	 */
	public static String createbase64csr(PKCS10CertificationRequest request) throws Exception {
		return Base64.encode(request.getEncoded());
	}
}
