package com.cfca.util.pki.api;

import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;

import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * Stand-in: signature checks. A signature is taken as DER or Base64.
 */
public class SignatureUtil {

	private X509Cert[] signerCerts = new X509Cert[0];

	/** Base64 text decoded, any other bytes as they are. */
	private static byte[] der(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			char c = (char) data[i];
			if (!(Character.isLetterOrDigit(c) || c == '+' || c == '/' || c == '=' || Character.isWhitespace(c)))
				return data;
		}
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * A detached PKCS#7 signature of src: every signer verifies with its certificate in the
	 * message. The signers' certificates are then given by getSigerCert.
	 */
	public boolean p7VerifySignMessageDetached(byte[] src, byte[] signature, Session session) throws Exception {
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(src), der(signature));
		List certs = new ArrayList();
		for (Iterator itr = cms.getSignerInfos().getSigners().iterator(); itr.hasNext();) {
			SignerInformation signer = (SignerInformation) itr.next();
			Collection matches = cms.getCertificates().getMatches(signer.getSID());
			if (matches.isEmpty())
				return false;
			X509Certificate cert = new JcaX509CertificateConverter()
					.getCertificate((X509CertificateHolder) matches.iterator().next());
			try {
				// the key alone: the certificate's dates are CertUtil's check
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert.getPublicKey())))
					return false;
			} catch (org.bouncycastle.cms.CMSException e) {
				return false;
			}
			certs.add(new X509Cert(cert));
		}
		signerCerts = (X509Cert[]) certs.toArray(new X509Cert[certs.size()]);
		return !certs.isEmpty();
	}

	public X509Cert[] getSigerCert() {
		return signerCerts;
	}

	/**
	 * A PKCS#1 signature of src by the certificate's key; algorithm "SHA1withRSAEncryption".
	 */
	public boolean p1VerifySignMessage(byte[] src, byte[] signature, String algorithm, X509Cert cert, Session session)
			throws Exception {
		Signature s = Signature.getInstance(algorithm.replace("Encryption", ""));
		s.initVerify(cert.getPublicKey());
		s.update(src);
		try {
			return s.verify(der(signature));
		} catch (java.security.SignatureException e) {
			return false;
		}
	}
}
