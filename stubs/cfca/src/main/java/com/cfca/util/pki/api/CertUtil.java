package com.cfca.util.pki.api;

import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;

/**
 * Stand-in: certificate checks.
 */
public class CertUtil {

	/** Whether now is within the certificate's validity. */
	public static boolean verifyCertDate(X509Cert cert) {
		try {
			cert.getCertificate().checkValidity();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether one of the CA certificates is the certificate's issuer and signed it. */
	public static boolean verifyCertSign(X509Cert cert, X509Cert[] caCerts, Session session) {
		for (int i = 0; i < caCerts.length; i++) {
			if (caCerts[i].getSubject().equals(cert.getIssuer()) && cert.verify(caCerts[i].getPublicKey(), session))
				return true;
		}
		return false;
	}
}
