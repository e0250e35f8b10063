package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Builds an X.509 certificate: call generateTBSCertificate, sign those bytes, pass the signature
 * to setSignature, then call generateCertificate.
 */
public class CertificateGenerater extends DERObjectGenerater {
	private Certificate para;
	private byte[] version;
	private byte[] serialNumber;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] validity;
	private byte[] subject;
	private byte[] publicKeyInfo;
	private byte[] extensions;
	private byte[] tbs;
	private byte[] signature;

	public CertificateGenerater(Certificate para) {
		this.para = para;
	}

	public byte[] generateTBSCertificate() throws IOException {
		tbs = new byte[0];

		//version
		version = DERUtil.generateDERCode(2, new byte[] { (byte) 0x02 });
		version = DERUtil.generateDERCode(160, version);
		tbs = DERUtil.connect(tbs, version);

		//serial number
		serialNumber = para.getSerailNumber().toByteArray();
		serialNumber = DERUtil.generateDERCode(2, serialNumber);
		tbs = DERUtil.connect(tbs, serialNumber);

		//signature alg
		signatureAlg = this.generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);

		//issuer
		issuer = this.generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);

		//validity
		validity = generateValidity();
		tbs = DERUtil.connect(tbs, validity);

		//subject
		subject = this.generateDN(para.getSubject());
		tbs = DERUtil.connect(tbs, subject);

		//publicKeyInfo
		publicKeyInfo = generatePublickeyInfo();
		tbs = DERUtil.connect(tbs, publicKeyInfo);

		// Extensions are omitted when the list is null or empty; they go inside [3] EXPLICIT.
		if (para.getExtensions() != null && para.getExtensions().size() > 0) {
			extensions = this.generateExtensions(para.getExtensions());
			tbs = DERUtil.connect(tbs, DERUtil.generateDERCode(163, extensions));
		}

		tbs = DERUtil.generateDERCode(48, tbs);

		return tbs;
	}

	public byte[] generateCertificate() {
		// Uses tbs, signatureAlg and signature from earlier calls, so all three must be set first.
		byte[] cert = tbs;
		cert = DERUtil.connect(cert, signatureAlg);
		cert = DERUtil.connect(cert, signature);
		return DERUtil.generateDERCode(48, cert);
	}

	private byte[] generateValidity() {
		// Validity is SEQUENCE { notBefore, notAfter }, in that order.
		byte[] notBeforebs = DERUtil.date2ASN1(para.getNotBefore());
		byte[] notAfterbs = DERUtil.date2ASN1(para.getNotAfter());
		byte[] all = DERUtil.connect(notBeforebs, notAfterbs);
		return DERUtil.generateDERCode(48, all);
	}

	/**
	 * 获取公钥信息
	 * 
	 * @return
	 */
	private byte[] generatePublickeyInfo() {
		// Prebuilt publicKeyData takes precedence and is used as is. Otherwise the structure is
		// built from subjectKeyInfo, and with neither, null is returned.
		if (para.getPublicKeyData() != null) {
			return para.getPublicKeyData();
		}else if (para.getSubjectKeyInfo() != null) {
			byte[] oid = DERUtil.oid2ASN1(para.getSubjectKeyInfo().getKeyAlgOid());
			oid = DERUtil.generateDERCode(6, oid);

			// The algorithm parameter is DER NULL unless a positive key length is given, which is
			// written as an INTEGER.
			byte[] keyLength = DERUtil.DERNULL;
			if (para.getSubjectKeyInfo().getKeyLength() > 0) {
				keyLength = DERUtil.generateDERCode(2, BigInteger.valueOf(para.getSubjectKeyInfo().getKeyLength()).toByteArray());
			}
			byte[] keyh = DERUtil.connect(oid, keyLength);
			// Result is SEQUENCE { SEQUENCE { OID, parameter }, BIT STRING key }.
			keyh = DERUtil.generateDERCode(48, keyh);

			byte[] key = DERUtil.generateDERCode(3, para.getSubjectKeyInfo().getKey());
			key = DERUtil.connect(keyh, key);

			return DERUtil.generateDERCode(48, key);
		} else {
			return null;
		}
	}

	/**
	 * @return 返回 para。
	 */
	public Certificate getPara() {
		return para;
	}

	/**
	 * @param para 要设置的 para。
	 */
	public void setPara(Certificate para) {
		this.para = para;
	}

	/**
	 * @return 返回 version。
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * @param version 要设置的 version。
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

	/**
	 * @return 返回 serialNumber。
	 */
	public byte[] getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber 要设置的 serialNumber。
	 */
	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return 返回 signatureAlg。
	 */
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	/**
	 * @param signatureAlg 要设置的 signatureAlg。
	 */
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	/**
	 * @return 返回 issuer。
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * @param issuer 要设置的 issuer。
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * @return 返回 validity。
	 */
	public byte[] getValidity() {
		return validity;
	}

	/**
	 * @param validity 要设置的 validity。
	 */
	public void setValidity(byte[] validity) {
		this.validity = validity;
	}

	/**
	 * @return 返回 subject。
	 */
	public byte[] getSubject() {
		return subject;
	}

	/**
	 * @param subject 要设置的 subject。
	 */
	public void setSubject(byte[] subject) {
		this.subject = subject;
	}

	/**
	 * @return 返回 publicKeyInfo。
	 */
	public byte[] getPublicKeyInfo() {
		return publicKeyInfo;
	}

	/**
	 * @param publicKeyInfo 要设置的 publicKeyInfo。
	 */
	public void setPublicKeyInfo(byte[] publicKeyInfo) {
		this.publicKeyInfo = publicKeyInfo;
	}

	/**
	 * @return 返回 extensions。
	 */
	public byte[] getExtensions() {
		return extensions;
	}

	/**
	 * @param extensions 要设置的 extensions。
	 */
	public void setExtensions(byte[] extensions) {
		this.extensions = extensions;
	}

	/**
	 * @return 返回 signature。
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 用签名值设置证书的签名字段
	 * 
	 * @param signature
	 *            要设置的 signature。0x03字段会被自动加入
	 */
	public void setSignature(byte[] signature) {
		// Prepends the BIT STRING unused-bits octet (0), so a 256-byte signature becomes 257
		// content bytes. The caller's array is left unchanged.
		byte[] tmp = new byte[signature.length + 1];
		System.arraycopy(signature, 0, tmp, 1, signature.length);
		signature = tmp;
		this.signature = DERUtil.generateDERCode(3, signature);
	}

	/**
	 * @return 返回 tbs。
	 */
	public byte[] getTBSCert() {
		return tbs;
	}

	/**
	 * @param tbs
	 *            要设置的 tbs。
	 */
	public void setTBSCert(byte[] tbs) {
		this.tbs = tbs;
	}
}
