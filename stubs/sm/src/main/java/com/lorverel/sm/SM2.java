package com.lorverel.sm;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in: SM2 public-key encryption (C1C3C2) of UTF-8 text to the key of a Base64 certificate.
 */
public class SM2 {

	private final byte[] publicKeyInfo;

	/**
	 * @param certBase64 the certificate whose key encrypts
	 * @param privateKeyBase64 the key that would decrypt; encryption does not use it
	 */
	public SM2(String certBase64, String privateKeyBase64) throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
				.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certBase64)));
		publicKeyInfo = cert.getPublicKey().getEncoded();
	}

	public String encryptBase64(String plain) throws Exception {
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(publicKeyInfo)),
				new SecureRandom()));
		byte[] in = plain.getBytes("UTF-8");
		return Base64.getEncoder().encodeToString(engine.processBlock(in, 0, in.length));
	}
}
