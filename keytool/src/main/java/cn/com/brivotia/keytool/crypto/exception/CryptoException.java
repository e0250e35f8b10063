package cn.com.brivotia.keytool.crypto.exception;

/**
 * A failure of the crypto device or library.
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}
}
