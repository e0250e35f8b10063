/*
 * Checks the DER toolkit against the JDK and BouncyCastle. A CRL and a certificate built by the
 * generators are signed with an RSA key, loaded by the JDK's X.509 factory and verified. PKCS#7
 * signed data is written and read back, and Attribute, AlgorithmIdentifierParser, OID and Cache
 * are checked on small inputs. The generators are used in this order: TBS, external signature,
 * setSignature, final encoding.
 */
package cn.com.brivotia.keytool.der.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.com.brivotia.keytool.crypto.util.Cache;
import cn.com.brivotia.keytool.crypto.util.OID;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DerToolkitTest {

	/**
	 * sha256WithRSAEncryption, used as the signature algorithm of both the CRL and the
	 * certificate.
	 */
	static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";

	/**
	 * Made once; it signs every TBS structure and is the key each result must verify with.
	 */
	static KeyPair issuerKeys;
	static CertificateFactory x509;

	@BeforeAll
	static void keys() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		issuerKeys = kpg.generateKeyPair();
		x509 = CertificateFactory.getInstance("X.509");
	}

	static byte[] sign(byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(issuerKeys.getPrivate());
		s.update(data);
		return s.sign();
	}

	/**
	 * Cuts off the milliseconds, since the time fields hold whole seconds: 1234567 ms becomes
	 * 1234000, so dates compare equal after a round trip.
	 */
	static Date seconds(long millis) {
		return new Date(millis / 1000 * 1000);
	}

	@Test
	void aGeneratedCrlVerifiesAndParsesBack() throws Exception {
		CRLParameters para = new CRLParameters();
		para.setIssuer("C=cn,O=test,CN=Test CA");
		para.setSignatureAlgOid(SHA256_WITH_RSA);
		Date now = seconds(System.currentTimeMillis());
		para.setThisUpdate(now);
		para.setNextUpdate(seconds(now.getTime() + 43200000L));
		ArrayList revoked = new ArrayList();
		// 0x80 has its top bit set, so as a positive INTEGER it needs a leading zero byte (00 80);
		// the other serial has a clear top bit.
		for (String sn : new String[] { "4b920137", "80" }) {
			RevokedCertificate rc = new RevokedCertificate();
			rc.setRevokedSerialNumber(new BigInteger(sn, 16));
			rc.setRevokedTime(now);
			revoked.add(rc);
		}
		para.setRevokedCertificates(revoked);
		para.getCrlExtensions().add(new Extension("2.5.29.20", false, DERUtil.generateDERCode(2, new byte[] { 7 })));
		CRLGenerater generater = new CRLGenerater(para);
		// The TBS bytes are signed outside the generator, and the signature is set before
		// generateCRL builds the full CRL.
		generater.setSignature(sign(generater.generateTBSCRL()));
		byte[] der = generater.generateCRL();

		X509CRL crl = (X509CRL) x509.generateCRL(new ByteArrayInputStream(der));
		crl.verify(issuerKeys.getPublic());
		// The JDK prints the RDNs in reverse of the given order C, O, CN.
		assertEquals("CN=Test CA, O=test, C=cn", crl.getIssuerX500Principal().toString());
		assertEquals(2, crl.getRevokedCertificates().size());
		assertEquals(now, crl.getRevokedCertificate(new BigInteger("80", 16)).getRevocationDate());
		assertArrayEquals(new byte[] { 4, 3, 2, 1, 7 }, crl.getExtensionValue("2.5.29.20"));

		// CRLParser reads the same bytes back, and the entry order is kept.
		CRLParameters parsed = CRLParser.parse(der);
		assertEquals(now, parsed.getThisUpdate());
		assertEquals(para.getNextUpdate(), parsed.getNextUpdate());
		assertEquals(new BigInteger("4b920137", 16), ((RevokedCertificate) parsed.getRevokedCertificates().get(0)).getRevokedSerialNumber());
		assertEquals(new BigInteger("80", 16), ((RevokedCertificate) parsed.getRevokedCertificates().get(1)).getRevokedSerialNumber());
	}

	@Test
	void aGeneratedCertificateVerifiesWithItsIssuerKey() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair subjectKeys = kpg.generateKeyPair();
		Certificate para = new Certificate();
		para.setSignatureAlgOid(SHA256_WITH_RSA);
		para.setSerailNumber(BigInteger.valueOf(1234));
		para.setIssuer("C=cn,O=test,CN=Test CA");
		para.setSubject("C=cn,O=test,CN=alice");
		Date now = seconds(System.currentTimeMillis());
		para.setNotBefore(now);
		para.setNotAfter(seconds(now.getTime() + 86400000L));
		para.setPublicKeyData(subjectKeys.getPublic().getEncoded());
		// The basicConstraints value SEQUENCE { BOOLEAN TRUE } is a CA without a path length,
		// which getBasicConstraints reports as Integer.MAX_VALUE.
		para.addExtension(new Extension("2.5.29.19", true, new byte[] { 0x30, 0x03, 0x01, 0x01, (byte) 0xff }));
		// keyUsage is a BIT STRING with 1 unused bit and byte 06 (00000110): bits 5 and 6,
		// keyCertSign and cRLSign, as the boolean array expects.
		para.addExtension(new Extension("2.5.29.15", true, new byte[] { 0x03, 0x02, 0x01, 0x06 }));
		CertificateGenerater generater = new CertificateGenerater(para);
		generater.setSignature(sign(generater.generateTBSCertificate()));

		X509Certificate cert = (X509Certificate) x509.generateCertificate(new ByteArrayInputStream(generater.generateCertificate()));
		cert.verify(issuerKeys.getPublic());
		assertEquals(3, cert.getVersion());
		assertEquals(BigInteger.valueOf(1234), cert.getSerialNumber());
		assertEquals("CN=alice, O=test, C=cn", cert.getSubjectX500Principal().toString());
		assertEquals(subjectKeys.getPublic(), cert.getPublicKey());
		assertEquals(now, cert.getNotBefore());
		assertEquals(Integer.MAX_VALUE, cert.getBasicConstraints());
		assertArrayEquals(new boolean[] { false, false, false, false, false, true, true, false, false }, cert.getKeyUsage());

		// With the key data cleared, the PublicKey form is used: key length 1024 becomes the
		// INTEGER parameter of the algorithm in place of NULL.
		para.setPublicKeyData(null);
		para.setSubjectKeyInfo(new PublicKey("1.2.840.113549.1.1.1", 1024, new byte[] { 0, 5 }));
		assertEquals(new ASN1Integer(1024), TBSCertificate.getInstance(new CertificateGenerater(para).generateTBSCertificate())
				.getSubjectPublicKeyInfo().getAlgorithm().getParameters());
	}

	@Test
	void pkcs7SignedDataRoundTrips() throws Exception {
		// SHA1withRSA is computed over the content itself, matching the SHA-1 (1.3.14.3.2.26) and
		// rsaEncryption OIDs set below, since no signed attributes are written.
		byte[] content = "1".getBytes();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(issuerKeys.getPrivate());
		s.update(content);
		byte[] signature = s.sign();
		byte[] issuer = new org.bouncycastle.asn1.x500.X500Name("CN=Test CA").getEncoded();

		PKCS7SignedData para = new PKCS7SignedData();
		para.setContent(content);
		para.setDigestAlgOid("1.3.14.3.2.26");
		para.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
		para.setSignCertIssuerSubjectDer(issuer);
		para.setSignCertSN(BigInteger.valueOf(77));
		para.setSignature(signature);
		byte[] p7 = new PKCS7SignedDataGenerater(para).generatePKCS7SignedData();

		// Parsed with the SUN provider for certificates; the P7 has none, so only the signer
		// fields are compared.
		PKCS7SignedData parsed = PKCS7SignedDataParser.parse(p7, "SUN");
		assertArrayEquals(DERUtil.generateDERCode(6, DERUtil.oid2ASN1("1.2.840.113549.1.7.2")), parsed.getSignedDataOID());
		assertArrayEquals(content, parsed.getContent());
		assertArrayEquals(signature, parsed.getSignature());
		assertEquals("1.3.14.3.2.26", parsed.getDigestAlgOid());
		assertEquals("1.2.840.113549.1.1.1", parsed.getDigestEncryptionAlgOid());
		assertEquals(BigInteger.valueOf(77), parsed.getSignCertSN());
		assertArrayEquals(issuer, parsed.getSignCertIssuerSubjectDer());
		assertNull(parsed.getAuthenticateAttributesData());

		// BouncyCastle verifies the generated SignerInfo with the issuer's public key.
		SignerInformation signer = new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
		org.bouncycastle.jce.provider.BouncyCastleProvider bc = new org.bouncycastle.jce.provider.BouncyCastleProvider();
		assertEquals(true, signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(bc).build(issuerKeys.getPublic())));
	}

	@Test
	void attributesAlgorithmIdentifiersOidsAndCache() throws Exception {
		Attribute attribute = new Attribute();
		attribute.setOid("1.2.840.113549.1.9.3");
		byte[] data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1").getEncoded();
		// The value is a whole DER element; the expected bytes wrap it in a SET inside the
		// Attribute SEQUENCE.
		attribute.setValue(data);
		assertArrayEquals(new org.bouncycastle.asn1.cms.Attribute(CMSAttributes.contentType,
				new DERSet(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"))).getEncoded(), attribute.getEncoded());

		AlgorithmIdentifier ai = AlgorithmIdentifierParser.parse(
				new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA256_WITH_RSA),
						org.bouncycastle.asn1.DERNull.INSTANCE).getEncoded());
		assertEquals(SHA256_WITH_RSA, ai.getOid());
		// 0x05 is the NULL tag; with the parameters absent, getParam returns null.
		assertEquals(0x05, ai.getParam().getType());
		ai = AlgorithmIdentifierParser.parse(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				new ASN1ObjectIdentifier("1.2.156.10197.1.501")).getEncoded());
		assertEquals("1.2.156.10197.1.501", ai.getOid());
		assertNull(ai.getParam());

		// Name to OID and back again; a name without a mapping, such as sm3, gives null.
		assertEquals("SM3withSM2", OID.getAlgrithmNameByOid(OID.getAlgrithmOidByName("SM3withSM2")));
		assertNull(OID.getAlgrithmOidByName("sm3"));

		// With capacity 2, putting a again keeps its first place in line, so adding c evicts a
		// rather than b.
		Cache cache = new Cache(2);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.put("a", 3);
		cache.put("c", 4);
		assertNull(cache.get("a"));
		assertEquals(2, cache.get("b"));
		assertEquals(4, cache.get("c"));
	}
}
