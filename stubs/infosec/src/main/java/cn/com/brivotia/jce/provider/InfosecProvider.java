package cn.com.brivotia.jce.provider;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi;
import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the INFOSEC provider: BouncyCastle's services under the name "INFOSEC", with keys on
 * the SM2 curve coming back as JCESM2PublicKey / JCESM2PrivateKey.
 */
public class InfosecProvider extends Provider {
	private static final long serialVersionUID = 1L;

	private final BouncyCastleProvider bc = new BouncyCastleProvider();

	private final SM2KeyInfoConverter sm2Converter = new SM2KeyInfoConverter();

	public InfosecProvider() {
		super("INFOSEC", 1.0, "INFOSEC stand-in on BouncyCastle");
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(bc);
		}
		putAll(bc);
		put("CertificateFactory.X.509", InfosecCertificateFactory.class.getName());
	}

	/**
	 * BouncyCastle keeps one key converter for each algorithm, for all its instances, and each new
	 * instance puts its own back: the SM2 one is put again before each service is handed out.
	 */
	public synchronized Service getService(String type, String algorithm) {
		bc.addKeyInfoConverter(X9ObjectIdentifiers.id_ecPublicKey, sm2Converter);
		return super.getService(type, algorithm);
	}

	/** SM2 keys as this library's types, other EC keys as BouncyCastle makes them. */
	static class SM2KeyInfoConverter implements AsymmetricKeyInfoConverter {

		private final AsymmetricKeyInfoConverter ec = new KeyFactorySpi.EC();

		private static boolean isSM2(ASN1Encodable params) {
			return GMObjectIdentifiers.sm2p256v1.equals(params);
		}

		public PrivateKey generatePrivate(PrivateKeyInfo info) throws IOException {
			if (!isSM2(info.getPrivateKeyAlgorithm().getParameters()))
				return ec.generatePrivate(info);
			ECPrivateKey key = ECPrivateKey.getInstance(info.parsePrivateKey());
			return new JCESM2PrivateKey(BigIntegers.asUnsignedByteArray(32, key.getKey()));
		}

		public PublicKey generatePublic(SubjectPublicKeyInfo info) throws IOException {
			if (!isSM2(info.getAlgorithm().getParameters()))
				return ec.generatePublic(info);
			byte[] point = info.getPublicKeyData().getBytes();
			JCESM2PublicKey key = new JCESM2PublicKey();
			key.setX(java.util.Arrays.copyOfRange(point, 1, 33));
			key.setY(java.util.Arrays.copyOfRange(point, 33, 65));
			return key;
		}
	}
}
