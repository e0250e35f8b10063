/*
 * Holds the SM2 point coordinates X and Y, and converts them to and from a SubjectPublicKeyInfo
 * with algorithm id-ecPublicKey on sm2p256v1.
 */
package cn.com.brivotia.keytool.oscca.sm2;

import java.security.PublicKey;
import java.util.Arrays;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An SM2 public key: X and Y, 32 bytes each.
 */
public class SM2PublicKey implements PublicKey {
	private static final long serialVersionUID = 1L;

	private byte[] x;
	private byte[] y;

	public SM2PublicKey() {
	}

	/**
	 * From an X.509 SubjectPublicKeyInfo with an uncompressed point.
	 */
	public SM2PublicKey(byte[] encoded) {
		// The BIT STRING holds 04, X, Y (65 bytes); the first byte is skipped without being
		// checked.
		byte[] point = SubjectPublicKeyInfo.getInstance(encoded).getPublicKeyData().getBytes();
		x = Arrays.copyOfRange(point, 1, 33);
		y = Arrays.copyOfRange(point, 33, 65);
	}

	public byte[] getX() {
		return x;
	}

	public void setX(byte[] x) {
		this.x = x;
	}

	public byte[] getY() {
		return y;
	}

	public void setY(byte[] y) {
		this.y = y;
	}

	public String getAlgorithm() {
		return "SM2";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		try {
			// Only the first 32 bytes of x and of y are copied, so each must be at least 32 bytes
			// long.
			byte[] point = new byte[65];
			point[0] = 4;
			System.arraycopy(x, 0, point, 1, 32);
			System.arraycopy(y, 0, point, 33, 32);
			return new SubjectPublicKeyInfo(SM2.KEY_ALGORITHM, point).getEncoded();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
