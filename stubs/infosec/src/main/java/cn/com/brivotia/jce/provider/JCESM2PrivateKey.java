package cn.com.brivotia.jce.provider;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * Stand-in SM2 private key: d, 32 bytes; encoded as PKCS#8 on the sm2p256v1 curve.
 */
public class JCESM2PrivateKey implements ECPrivateKey {
	private static final long serialVersionUID = 1L;

	private final byte[] d;

	public JCESM2PrivateKey(byte[] d) {
		this.d = d;
	}

	public byte[] getD() {
		return d;
	}

	public BigInteger getS() {
		return new BigInteger(1, d);
	}

	public ECParameterSpec getParams() {
		return SM2Curve.SPEC;
	}

	public String getAlgorithm() {
		return "EC";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		try {
			return new PrivateKeyInfo(SM2Curve.ALGORITHM, new org.bouncycastle.asn1.sec.ECPrivateKey(256, getS()))
					.getEncoded();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
