package cn.com.brivotia.jce.provider;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Stand-in SM2 public key: X and Y, 32 bytes each; encoded as an X.509 SubjectPublicKeyInfo
 * (id-ecPublicKey, sm2p256v1, uncompressed point), 91 bytes.
 */
public class JCESM2PublicKey implements ECPublicKey {
	private static final long serialVersionUID = 1L;

	private byte[] x;
	private byte[] y;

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

	public ECPoint getW() {
		return new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
	}

	public ECParameterSpec getParams() {
		return SM2Curve.SPEC;
	}

	public String getAlgorithm() {
		return "EC";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		byte[] point = new byte[65];
		point[0] = 4;
		System.arraycopy(x, 0, point, 1, 32);
		System.arraycopy(y, 0, point, 33, 32);
		try {
			return new SubjectPublicKeyInfo(SM2Curve.ALGORITHM, point).getEncoded();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
