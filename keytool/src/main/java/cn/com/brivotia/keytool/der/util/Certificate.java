package cn.com.brivotia.keytool.der.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holder of certificate fields for CertificateGenerater. getEncoded returns only the DER bytes
 * given to the constructor.
 */
public class Certificate implements DERObject {
	private String signatureAlgOid;
	private BigInteger serailNumber;
	private Date notBefore;
	private Date notAfter;
	private String subject;
	private String issuer;
	private PublicKey subjectKeyInfo;
	private byte[] publicKeyData;
	/**
	 * Starts empty so addExtension works without setExtensions. Generators treat an empty list as
	 * no extensions.
	 */
	private ArrayList extensions = new ArrayList();
	private byte[] certder;

	public Certificate(byte[] certder) {
		this.certder = certder;
	}

	public Certificate() {
		//do nothing
	}

	public byte[] getEncoded() {
		return certder;
	}

	/**
	 * @return 返回 signatureAlgOid。
	 */
	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	/**
	 * @param signatureAlgOid 要设置的 signatureAlgOid。
	 */
	public void setSignatureAlgOid(String signatureAlgOid) {
		// Each of these field setters drops the stored DER, so getEncoded then returns null.
		// Nothing here rebuilds it.
		this.signatureAlgOid = signatureAlgOid;
		certder = null;
	}

	/**
	 * @return 返回 serailNumber。
	 */
	public BigInteger getSerailNumber() {
		return serailNumber;
	}

	/**
	 * @param serailNumber 要设置的 serailNumber。
	 */
	public void setSerailNumber(BigInteger serailNumber) {
		this.serailNumber = serailNumber;
		certder = null;
	}

	/**
	 * @return 返回 notBefore。
	 */
	public Date getNotBefore() {
		return notBefore;
	}

	/**
	 * @param notBefore 要设置的 notBefore。
	 */
	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
		certder = null;
	}

	/**
	 * @return 返回 notAfter。
	 */
	public Date getNotAfter() {
		return notAfter;
	}

	/**
	 * @param notAfter 要设置的 notAfter。
	 */
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
		certder = null;
	}

	/**
	 * @return 返回 subject。
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject 要设置的 subject。
	 */
	public void setSubject(String subject) {
		this.subject = subject;
		certder = null;
	}

	/**
	 * @return 返回 issuer。
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * @param issuer 要设置的 issuer。
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
		certder = null;
	}

	/**
	 * @return 返回 subjectKeyInfo。
	 */
	public PublicKey getSubjectKeyInfo() {
		return subjectKeyInfo;
	}

	/**
	 * @param subjectKeyInfo 要设置的 subjectKeyInfo。
	 */
	public void setSubjectKeyInfo(PublicKey subjectKeyInfo) {
		this.subjectKeyInfo = subjectKeyInfo;
		certder = null;
	}

	/**
	 * @return 返回 extensions。
	 */
	public ArrayList getExtensions() {
		return extensions;
	}

	/**
	 * @param extensions 要设置的 extensions。
	 */
	public void setExtensions(ArrayList extensions) {
		this.extensions = extensions;
		certder = null;
	}

	/**
	 * Unlike the setters, this keeps certder, so getEncoded can still return the earlier bytes.
	 */
	public void addExtension(Extension e) {
		this.extensions.add(e);
	}

	/**
	 * @return 返回 publicKeyData。
	 */
	public byte[] getPublicKeyData() {
		return publicKeyData;
	}

	/**
	 * @param publicKeyData 要设置的 publicKeyData。
	 */
	public void setPublicKeyData(byte[] publicKeyData) {
		// When set, CertificateGenerater uses these bytes as the whole public key info and ignores
		// subjectKeyInfo. certder is kept.
		this.publicKeyData = publicKeyData;
	}
}
