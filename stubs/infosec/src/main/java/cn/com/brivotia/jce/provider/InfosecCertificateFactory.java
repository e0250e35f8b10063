package cn.com.brivotia.jce.provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The X.509 certificate factory: BouncyCastle's, except that one certificate is not taken out of
 * a PKCS#7 (generateCertificates reads those).
 */
public class InfosecCertificateFactory extends CertificateFactorySpi {

	private final CertificateFactory bc;

	public InfosecCertificateFactory() throws Exception {
		bc = CertificateFactory.getInstance("X.509", "BC");
	}

	public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
		try {
			byte[] data = in.readAllBytes();
			// A certificate's outer SEQUENCE opens with another SEQUENCE and a PKCS#7 ContentInfo
			// opens with an OID; BouncyCastle's factory would return the first certificate inside
			// the latter.
			if (data.length > 0 && data[0] == 0x30
					&& ASN1Sequence.getInstance(data).getObjectAt(0) instanceof ASN1ObjectIdentifier)
				throw new CertificateException("PKCS#7 data is not a certificate");
			return bc.generateCertificate(new ByteArrayInputStream(data));
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException(e);
		}
	}

	public Collection engineGenerateCertificates(InputStream in) throws CertificateException {
		return bc.generateCertificates(in);
	}

	public CRL engineGenerateCRL(InputStream in) throws CRLException {
		return bc.generateCRL(in);
	}

	public Collection engineGenerateCRLs(InputStream in) throws CRLException {
		return bc.generateCRLs(in);
	}
}
