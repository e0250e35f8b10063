package com.cfca.util.pki.cert;

import com.cfca.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

/**
 * Stand-in: an X.509 certificate; names in RFC 2253 form.
 */
public class X509Cert {

	private final X509Certificate cert;

	/** From DER or Base64. */
	public X509Cert(byte[] data) throws Exception {
		this(parse(data));
	}

	public X509Cert(X509Certificate cert) {
		this.cert = cert;
	}

	static X509Certificate parse(byte[] data) throws Exception {
		byte[] der = data.length > 0 && data[0] == 0x30 ? data : Base64.getMimeDecoder().decode(data);
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	public X509Certificate getCertificate() {
		return cert;
	}

	public String getSubject() {
		return cert.getSubjectX500Principal().getName();
	}

	public String getIssuer() {
		return cert.getIssuerX500Principal().getName();
	}

	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	/** Whether the certificate is signed by the key. */
	public boolean verify(PublicKey issuerKey, Session session) {
		try {
			cert.verify(issuerKey);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
