/*
 * Signs and verifies with the private key and certificate of a PKCS#12 file, both loaded once in
 * the constructor. The signature algorithm follows the key type, and each call builds its own
 * Signature, so calls share no Signature object.
 */
package cn.com.drabevia.sign;

import cn.com.brivotia.jce.provider.InfosecProvider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Enumeration;

/**
 * Signer over the key of a pfx file (RSA_SOFT, SM2_SOFT) read through the INFOSEC provider:
 * SHA1withRSA for an RSA key, SM3withSM2 for an SM2 key; verification with its certificate.
 */
public class SoftSign extends AbstractSign {

	private static final String PROVIDER = "INFOSEC";

	private final PrivateKey key;

	private final X509Certificate cert;

	public SoftSign(String pfxPath, String pfxPwd) throws Exception {
		// Registers the provider only when it is absent, so many signers in one JVM add it once.
		if (Security.getProvider(PROVIDER) == null)
			Security.addProvider(new InfosecProvider());
		KeyStore ks = KeyStore.getInstance("PKCS12", PROVIDER);
		try (InputStream in = new FileInputStream(pfxPath)) {
			ks.load(in, pfxPwd.toCharArray());
		}
		String keyAlias = null;
		// Certificate-only entries are skipped; with several key entries, the last alias
		// enumerated wins.
		for (Enumeration aliases = ks.aliases(); aliases.hasMoreElements();) {
			String alias = (String) aliases.nextElement();
			if (ks.isKeyEntry(alias))
				keyAlias = alias;
		}
		if (keyAlias == null)
			throw new IllegalArgumentException("pfx文件中没有私钥:" + pfxPath);
		// The key is read with the same password as the store.
		key = (PrivateKey) ks.getKey(keyAlias, pfxPwd.toCharArray());
		cert = (X509Certificate) ks.getCertificate(keyAlias);
	}

	private Signature signature() throws Exception {
		// Any key that is not RSA, such as SM2, gets SM3withSM2.
		return Signature.getInstance(key instanceof RSAPrivateKey ? "SHA1withRSA" : "SM3withSM2", PROVIDER);
	}

	public byte[] sign(byte[] data) throws Exception {
		Signature s = signature();
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	public boolean verify(byte[] data, byte[] signature) throws Exception {
		Signature s = signature();
		// Only signatures made by the pfx key pass, since the check uses its certificate's public
		// key.
		s.initVerify(cert.getPublicKey());
		s.update(data);
		return s.verify(signature);
	}

	public byte[] getCert() throws Exception {
		return cert.getEncoded();
	}

	public String getSubjectDN() throws Exception {
		return cert.getSubjectDN().getName();
	}
}
