package cn.com.brivotia.keytool.der.util;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * PKCS#7 signed data with one signer: what PKCS7SignedDataParser reads and
 * PKCS7SignedDataGenerater writes.
 */
public class PKCS7SignedData {

	private byte[] signedDataOID;
	private byte[] content;
	private String digestAlgOid;
	private String digestEncryptionAlgOid;
	private byte[] signCertIssuerSubjectDer;
	private BigInteger signCertSN;
	private byte[] signature;
	private X509Certificate signCert;
	private Certificate[] certs = new Certificate[0];
	private byte[] authenticateAttributesData;
	private Map authenticateAttributes;

	/** The DER of the content type OID (signed data). */
	public byte[] getSignedDataOID() {
		return signedDataOID;
	}

	void setSignedDataOID(byte[] signedDataOID) {
		this.signedDataOID = signedDataOID;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getDigestAlgOid() {
		return digestAlgOid;
	}

	public void setDigestAlgOid(String digestAlgOid) {
		this.digestAlgOid = digestAlgOid;
	}

	public String getDigestEncryptionAlgOid() {
		return digestEncryptionAlgOid;
	}

	public void setDigestEncryptionAlgOid(String digestEncryptionAlgOid) {
		this.digestEncryptionAlgOid = digestEncryptionAlgOid;
	}

	/** The DER of the signing certificate's issuer name. */
	public byte[] getSignCertIssuerSubjectDer() {
		return signCertIssuerSubjectDer;
	}

	public void setSignCertIssuerSubjectDer(byte[] signCertIssuerSubjectDer) {
		this.signCertIssuerSubjectDer = signCertIssuerSubjectDer;
	}

	public BigInteger getSignCertSN() {
		return signCertSN;
	}

	public void setSignCertSN(BigInteger signCertSN) {
		this.signCertSN = signCertSN;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/** The certificate of the signer among the certificates, or null. */
	public X509Certificate getSignCert() {
		return signCert;
	}

	void setSignCert(X509Certificate signCert) {
		this.signCert = signCert;
	}

	public Certificate[] getCerts() {
		return certs;
	}

	void setCerts(Certificate[] certs) {
		this.certs = certs;
	}

	/** The DER of the signed (authenticated) attributes, or null without them. */
	public byte[] getAuthenticateAttributesData() {
		return authenticateAttributesData;
	}

	void setAuthenticateAttributesData(byte[] data, Map attributes) {
		this.authenticateAttributesData = data;
		this.authenticateAttributes = attributes;
	}

	/** The DER of the first value of a signed attribute, or null. */
	public byte[] getAuthenticateAttribute(String oid) {
		return authenticateAttributes == null ? null : (byte[]) authenticateAttributes.get(oid);
	}
}
