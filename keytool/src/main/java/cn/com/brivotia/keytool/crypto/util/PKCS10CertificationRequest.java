/*
 * Wraps a Bouncy Castle PKCS#10 request built from an X509Name subject converted to an X500Name.
 * The JCA constructor signs through the named provider with SHA1withRSA. The SM2 constructors
 * accept only "SM3withSM2" and sign with an in-memory SM2Signer over the SM2 domain, optionally
 * bound to a user ID. getEncoded returns the request's DER, which CryptoUtil turns into one line
 * of Base64.
 */
package cn.com.brivotia.keytool.crypto.util;

import cn.com.brivotia.asn1.x509.X509Name;
import cn.com.brivotia.keytool.oscca.sm2.SM2;
import cn.com.brivotia.keytool.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.keytool.oscca.sm2.SM2PublicKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * A PKCS#10 certificate request: RSA keys signed with SHA1withRSA through the named provider, SM2
 * keys with SM3withSM2 and the given user ID.
 */
public class PKCS10CertificationRequest {

	private final org.bouncycastle.pkcs.PKCS10CertificationRequest request;

	public PKCS10CertificationRequest(X509Name subject, PublicKey publicKey, ASN1Set attributes,
			PrivateKey privateKey, String provider) throws Exception {
		// The signature algorithm is fixed whatever the key type, and the provider name has to be
		// registered with JCA, or build fails.
		ContentSigner signer = new JcaContentSignerBuilder("SHA1withRSA").setProvider(provider).build(privateKey);
		request = new JcaPKCS10CertificationRequestBuilder(name(subject), publicKey).build(signer);
	}

	public PKCS10CertificationRequest(String algorithm, X509Name subject, SM2PublicKey publicKey,
			SM2PrivateKey privateKey, byte[] uid) throws Exception {
		// Any other name, including a different letter case, is rejected before either key is
		// touched.
		if (!"SM3withSM2".equals(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		// The public key's encoding is parsed as SubjectPublicKeyInfo, so it must be X.509
		// public-key DER.
		request = new PKCS10CertificationRequestBuilder(name(subject),
				SubjectPublicKeyInfo.getInstance(publicKey.getEncoded())).build(new SM2ContentSigner(privateKey, uid));
	}

	/**
	 * For the CFCA format (cfcadk): the request is coded the same way.
	 */
	public PKCS10CertificationRequest(String algorithm, X509Name subject, SM2PublicKey publicKey,
			SM2PrivateKey privateKey, byte[] uid, boolean cfcadk) throws Exception {
		this(algorithm, subject, publicKey, privateKey, uid);
	}

	public byte[] getEncoded() throws IOException {
		return request.getEncoded();
	}

	private static X500Name name(X509Name subject) {
		// Going through the ASN.1 primitive hands Bouncy Castle the same DER the subject encodes.
		return X500Name.getInstance(subject.toASN1Primitive());
	}

	/** SM3withSM2 over the request info; without a user ID SM2's default one is used. */
	private static class SM2ContentSigner implements ContentSigner {

		/**
		 * One signer per request, initialized with the key in the constructor.
		 */
		private final SM2Signer signer = new SM2Signer();

		/**
		 * Collects the request-info bytes that the builder writes before it asks for the
		 * signature.
		 */
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		SM2ContentSigner(SM2PrivateKey key, byte[] uid) {
			// Signum 1 reads d as an unsigned big-endian number, so a leading byte of 0x80 or
			// above is not taken as negative.
			ParametersWithRandom params = new ParametersWithRandom(
					new ECPrivateKeyParameters(new BigInteger(1, key.getD()), SM2.domain()), new SecureRandom());
			signer.init(true, uid == null ? params : new ParametersWithID(params, uid));
		}

		public AlgorithmIdentifier getAlgorithmIdentifier() {
			return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
		}

		public OutputStream getOutputStream() {
			return data;
		}

		public byte[] getSignature() {
			// Signs everything written so far in one update; a CryptoException is rethrown
			// unchecked because getSignature may not throw checked exceptions.
			byte[] tbs = data.toByteArray();
			signer.update(tbs, 0, tbs.length);
			try {
				return signer.generateSignature();
			} catch (CryptoException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
