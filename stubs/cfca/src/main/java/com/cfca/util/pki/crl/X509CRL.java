package com.cfca.util.pki.crl;

import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/**
 * Stand-in: a certificate revocation list.
 */
public class X509CRL {

	private final java.security.cert.X509CRL crl;

	/** From DER. */
	public X509CRL(byte[] der) throws Exception {
		crl = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
	}

	public String getIssuer() {
		return crl.getIssuerX500Principal().getName();
	}

	public boolean verify(PublicKey issuerKey, Session session) {
		try {
			crl.verify(issuerKey);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the certificate is on the list. */
	public boolean isRevoke(X509Cert cert) {
		return crl.isRevoked(cert.getCertificate());
	}
}
