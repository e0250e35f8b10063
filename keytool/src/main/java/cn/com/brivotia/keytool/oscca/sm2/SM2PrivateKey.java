/*
 * Carries the raw SM2 private scalar d as given, without copying it or checking its length.
 */
package cn.com.brivotia.keytool.oscca.sm2;

import java.security.PrivateKey;

/**
 * An SM2 private key: d, 32 bytes.
 */
public class SM2PrivateKey implements PrivateKey {
	private static final long serialVersionUID = 1L;

	private byte[] d;

	public SM2PrivateKey() {
	}

	public SM2PrivateKey(byte[] d) {
		this.d = d;
	}

	public byte[] getD() {
		return d;
	}

	public void setD(byte[] d) {
		this.d = d;
	}

	public String getAlgorithm() {
		return "SM2";
	}

	public String getFormat() {
		return null;
	}

	/**
	 * No encoded form is offered; getFormat likewise returns null.
	 */
	public byte[] getEncoded() {
		return null;
	}
}
