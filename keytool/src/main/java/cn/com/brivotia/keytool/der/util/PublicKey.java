package cn.com.brivotia.keytool.der.util;

/**
 * The parts of a subject public key that CertificateGenerater codes: the algorithm OID, the key
 * length parameter (0 for NULL) and the key bits.
 */
public class PublicKey {

	private final String keyAlgOid;
	private final int keyLength;
	private final byte[] key;

	public PublicKey(String keyAlgOid, int keyLength, byte[] key) {
		this.keyAlgOid = keyAlgOid;
		this.keyLength = keyLength;
		this.key = key;
	}

	public String getKeyAlgOid() {
		return keyAlgOid;
	}

	public int getKeyLength() {
		return keyLength;
	}

	/** The BIT STRING value: the unused-bits octet, then the key. */
	public byte[] getKey() {
		return key;
	}
}
