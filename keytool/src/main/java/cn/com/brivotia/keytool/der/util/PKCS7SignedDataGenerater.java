/*
 * Builds the DER of a PKCS#7 ContentInfo of signed data from the fields of a PKCS7SignedData,
 * working from the inside out: each part is made as bytes, joined with DERUtil.connect and wrapped
 * by DERUtil.generateDERCode with its tag. The signature, content, both algorithm OIDs, the issuer
 * name and the serial must all be set beforehand, since none of them is computed here.
 */
package cn.com.brivotia.keytool.der.util;

/**
 * Writes PKCS#7 signed data with one signer, the content attached and no certificates, from the
 * fields of a PKCS7SignedData (its signature made over the content).
 */
public class PKCS7SignedDataGenerater extends DERObjectGenerater {

	private static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
	private static final String DATA = "1.2.840.113549.1.7.1";

	private final PKCS7SignedData para;

	public PKCS7SignedDataGenerater(PKCS7SignedData para) {
		this.para = para;
	}

	public byte[] generatePKCS7SignedData() {
		// INTEGER 1, used both as the SignedData version and as the SignerInfo version.
		byte[] version = DERUtil.generateDERCode(2, new byte[] { 1 });
		byte[] digestAlg = generateAlgorithmIdentifier(para.getDigestAlgOid());
		byte[] contentInfo = DERUtil.connect(oid(DATA),
				DERUtil.generateDERCode(0xA0, DERUtil.generateDERCode(4, para.getContent())));
		// IssuerAndSerialNumber is the issuer name DER as stored, then the serial from
		// toByteArray, which adds a leading zero byte where the top bit is set (128 gives 00 80).
		byte[] issuerAndSN = DERUtil.connect(para.getSignCertIssuerSubjectDer(),
				DERUtil.generateDERCode(2, para.getSignCertSN().toByteArray()));
		byte[] signerInfo = DERUtil.connect(version, DERUtil.generateDERCode(48, issuerAndSN));
		signerInfo = DERUtil.connect(signerInfo, digestAlg);
		signerInfo = DERUtil.connect(signerInfo, generateAlgorithmIdentifier(para.getDigestEncryptionAlgOid()));
		signerInfo = DERUtil.connect(signerInfo, DERUtil.generateDERCode(4, para.getSignature()));

		// Tag 49 (0x31) is SET: digestAlgorithms holds the single digest AlgorithmIdentifier.
		byte[] signedData = DERUtil.connect(version, DERUtil.generateDERCode(49, digestAlg));
		signedData = DERUtil.connect(signedData, DERUtil.generateDERCode(48, contentInfo));
		signedData = DERUtil.connect(signedData, DERUtil.generateDERCode(49, DERUtil.generateDERCode(48, signerInfo)));
		byte[] all = DERUtil.connect(oid(SIGNED_DATA), DERUtil.generateDERCode(0xA0, DERUtil.generateDERCode(48, signedData)));
		return DERUtil.generateDERCode(48, all);
	}

	private static byte[] oid(String oid) {
		return DERUtil.generateDERCode(6, DERUtil.oid2ASN1(oid));
	}
}
