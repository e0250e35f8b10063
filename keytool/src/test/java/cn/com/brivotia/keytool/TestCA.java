/*
 * Acts as a small RSA certificate authority for the tests. It makes a self-signed certificate at
 * construction, then issues certificates from base64 PKCS#10 requests after checking their
 * signatures. It also packs certificates as PEM or as a certificates-only P7B.
 */
package cn.com.brivotia.keytool;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.CollectionStore;

/**
 * A test certificate authority (RSA), signing the keys of requests.
 */
class TestCA {

	final KeyPair keys;
	final X509Certificate cert;
	/**
	 * Serial 1 is the CA's own certificate; each issue takes the next value, starting from 2.
	 */
	private long serial = 2;

	TestCA() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		keys = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=Test CA,O=test,C=CN");
		// Issuer and subject are the same name; validity runs from now for 86400000 ms, one day.
		cert = sign(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
				name, keys.getPublic()));
	}

	/** The request, checked with BouncyCastle's own parser. */
	static PKCS10CertificationRequest checkedRequest(String base64) throws Exception {
		// The MIME decoder skips line breaks in the base64 text; the signature is checked with the
		// BouncyCastle provider, which also handles SM2 requests.
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(base64));
		if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
				.build(request.getSubjectPublicKeyInfo())))
			throw new AssertionError("request signature does not verify");
		return request;
	}

	X509Certificate issue(String requestBase64) throws Exception {
		PKCS10CertificationRequest request = checkedRequest(requestBase64);
		// The issued certificate copies the request's subject and public key info unchanged and
		// carries no extensions.
		return sign(new X509v3CertificateBuilder(new JcaX509CertificateHolder(cert).getSubject(), BigInteger.valueOf(serial++),
				new Date(), new Date(System.currentTimeMillis() + 86400000L), request.getSubject(),
				request.getSubjectPublicKeyInfo()));
	}

	private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
		// Every certificate, the CA's own included, is signed with SHA256withRSA under the CA key.
		X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
		return new JcaX509CertificateConverter().setProvider(new BouncyCastleProvider()).getCertificate(holder);
	}

	/** A P7B (PKCS#7 with certificates only) of the chain. */
	static byte[] p7b(X509Certificate... chain) throws Exception {
		java.util.List holders = new java.util.ArrayList();
		for (X509Certificate c : chain)
			holders.add(new JcaX509CertificateHolder(c));
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addCertificates(new CollectionStore(holders));
		// CMSAbsentContent and no signers leave a SignedData that carries only the certificates.
		return gen.generate(new CMSAbsentContent()).getEncoded();
	}

	static String pem(X509Certificate c) throws Exception {
		// The MIME encoder breaks the base64 into lines of 76 characters.
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(c.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
	}
}
