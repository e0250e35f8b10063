package cn.com.brivotia.keytool.oscca.sm2;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * SM2 on the sm2p256v1 curve, in software.
 */
public class SM2 {

	static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

	/** id-ecPublicKey on sm2p256v1, the algorithm of an SM2 public key. */
	static final AlgorithmIdentifier KEY_ALGORITHM = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
			GMObjectIdentifiers.sm2p256v1);

	private static boolean signModeHard;

	private static Object provider;

	public static void setSM2SignModeHard(boolean hard) {
		signModeHard = hard;
	}

	public static boolean isSM2SignModeHard() {
		return signModeHard;
	}

	/**
	 * The provider of hard mode; soft mode (this class) does not use it.
	 */
	public static void setSM2Provider(Object sm2Provider) {
		provider = sm2Provider;
	}

	/** The domain parameters for BouncyCastle's SM2 engines. */
	public static ECDomainParameters domain() {
		return new ECDomainParameters(CURVE);
	}

	/**
	 * A new key pair: d, X and Y are written into the given 32-byte arrays.
	 */
	public static void genKeyPair(byte[] d, byte[] x, byte[] y) {
		BigInteger n = CURVE.getN();
		BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), new SecureRandom());
		ECPoint q = CURVE.getG().multiply(k).normalize();
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, k), 0, d, 0, 32);
		System.arraycopy(q.getAffineXCoord().getEncoded(), 0, x, 0, 32);
		System.arraycopy(q.getAffineYCoord().getEncoded(), 0, y, 0, 32);
	}

	/**
	 * Whether (X, Y) is d times the base point.
	 */
	public static boolean checkKeyPair(byte[] d, byte[] x, byte[] y) {
		ECPoint q = CURVE.getG().multiply(new BigInteger(1, d)).normalize();
		return Arrays.equals(q.getAffineXCoord().getEncoded(), BigIntegers.asUnsignedByteArray(32, new BigInteger(1, x)))
				&& Arrays.equals(q.getAffineYCoord().getEncoded(), BigIntegers.asUnsignedByteArray(32, new BigInteger(1, y)));
	}
}
