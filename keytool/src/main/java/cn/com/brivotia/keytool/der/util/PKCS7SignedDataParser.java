/*
 * Fills a PKCS7SignedData from DER bytes. BouncyCastle's CMSSignedData does the parsing, and then
 * the content, the certificates, the first signer's fields and its signed attributes are copied
 * over. The signer's certificate is picked out of the parsed certificates by serial number.
 */
package cn.com.brivotia.keytool.der.util;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * Reads PKCS#7 signed data (also with the Chinese GM OIDs) through BouncyCastle's CMS; the
 * certificates are made by the named provider.
 */
public class PKCS7SignedDataParser {

	public static PKCS7SignedData parse(byte[] data, String provider) throws Exception {
		CMSSignedData cms = new CMSSignedData(data);
		PKCS7SignedData p7 = new PKCS7SignedData();
		p7.setSignedDataOID(cms.toASN1Structure().getContentType().getEncoded());
		// Only attached content is copied; with detached content the field stays null.
		if (cms.getSignedContent() != null)
			p7.setContent((byte[]) cms.getSignedContent().getContent());

		CertificateFactory cf = CertificateFactory.getInstance("X.509", provider);
		List certs = new ArrayList();
		Collection holders = cms.getCertificates().getMatches(null);
		for (Iterator itr = holders.iterator(); itr.hasNext();) {
			byte[] der = ((X509CertificateHolder) itr.next()).getEncoded();
			// Each certificate is rebuilt from its DER by the named provider's factory, so the
			// objects are that provider's classes; an unknown provider name fails at getInstance.
			certs.add(cf.generateCertificate(new ByteArrayInputStream(der)));
		}
		p7.setCerts((Certificate[]) certs.toArray(new Certificate[certs.size()]));

		Iterator signers = cms.getSignerInfos().getSigners().iterator();
		// Only the first signer is read; without any signer the signer fields stay null.
		if (signers.hasNext()) {
			SignerInformation signer = (SignerInformation) signers.next();
			p7.setDigestAlgOid(signer.getDigestAlgOID());
			p7.setDigestEncryptionAlgOid(signer.getEncryptionAlgOID());
			p7.setSignature(signer.getSignature());
			p7.setSignCertSN(signer.getSID().getSerialNumber());
			p7.setSignCertIssuerSubjectDer(signer.getSID().getIssuer().getEncoded());
			// The loop compares serial numbers only and does not stop at a match, so the last
			// certificate with that serial is kept.
			for (int i = 0; i < certs.size(); i++) {
				X509Certificate cert = (X509Certificate) certs.get(i);
				if (cert.getSerialNumber().equals(p7.getSignCertSN()))
					p7.setSignCert(cert);
			}
			if (signer.getSignedAttributes() != null) {
				Map attributes = new HashMap();
				Attribute[] all = signer.getSignedAttributes().toASN1Structure().getAttributes();
				for (int i = 0; i < all.length; i++) {
					Attribute attribute = all[i];
					// Maps each attribute OID to the DER of its first value; a repeated OID keeps
					// the later attribute.
					attributes.put(attribute.getAttrType().getId(),
							attribute.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded());
				}
				p7.setAuthenticateAttributesData(signer.getEncodedSignedAttributes(), attributes);
			}
		}
		return p7;
	}
}
