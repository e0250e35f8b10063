/*
 * Exercises IbpsVerifier with certificates and a CRL built on the fly by Bouncy Castle under
 * throwaway RSA keys. The first test signs one message with four signers whose certificates differ
 * in validity window, issuer and revocation. It checks each signer in both detached CMS and raw
 * PKCS#1 form and pins the processing code returned, then covers tampered data and the
 * setCheckCert switch. The second test shows the constructor reordering a chain handed over root
 * first.
 */
package cn.com.drabevia.sign.cfca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;
import com.cfca.util.pki.crl.X509CRL;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

class IbpsVerifierTest {

	/**
	 * Milliseconds in a day; the validity windows below are offsets of this from now.
	 */
	static final long DAY = 86400000L;
	static final byte[] MESSAGE = "bank message".getBytes();

	static KeyPair keys() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		return kpg.generateKeyPair();
	}

	/**
	 * Builds a certificate for the subject's public key, signed with issuerKey under
	 * SHA256withRSA; the issuer name is written as given and is not checked against issuerKey.
	 */
	static X509Certificate cert(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey, long serial,
			long from, long to) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(serial), new Date(from), new Date(to), new X500Name(subject), subjectKeys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	static class Signer {
		final KeyPair keys;
		final X509Certificate cert;

		Signer(String name, String issuer, PrivateKey issuerKey, long serial, long from, long to) throws Exception {
			keys = keys();
			cert = cert("CN=" + name + ",O=bank", keys, issuer, issuerKey, serial, from, to);
		}

		/**
		 * Detached CMS SignedData over data with SHA1withRSA; the signer's certificate travels
		 * inside, but the content is left out (false), so the verifier must be handed the data
		 * separately.
		 */
		byte[] detached(byte[] data) throws Exception {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(new JcaContentSignerBuilder("SHA1withRSA").build(keys.getPrivate()), cert));
			gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
			return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
		}

		/**
		 * A bare SHA1withRSA signature with no certificate attached, which is why the pkcs1 cases
		 * pass the signer's certificate explicitly.
		 */
		byte[] pkcs1(byte[] data) throws Exception {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(data);
			return s.sign();
		}
	}

	@Test
	void messagesAreCheckedForSignatureDateChainAndRevocation() throws Exception {
		long now = System.currentTimeMillis();
		String rootName = "CN=Root CA,O=bank";
		KeyPair root = keys();
		X509Certificate rootCert = cert(rootName, root, rootName, root.getPrivate(), 1, now - DAY, now + 365 * DAY);
		KeyPair other = keys();

		Signer good = new Signer("good", rootName, root.getPrivate(), 10, now - DAY, now + DAY);
		// Its window runs from three days ago to one day ago, so it has already expired.
		Signer expired = new Signer("expired", rootName, root.getPrivate(), 11, now - 3 * DAY, now - DAY);
		// Named and signed under a CA whose certificate is not among those passed to the verifier.
		Signer foreign = new Signer("foreign", "CN=Other CA,O=other", other.getPrivate(), 12, now - DAY, now + DAY);
		Signer revoked = new Signer("revoked", rootName, root.getPrivate(), 13, now - DAY, now + DAY);

		X509v2CRLBuilder crlBuilder = new X509v2CRLBuilder(new X500Name(rootName), new Date(now));
		// Lists serial 13, the revoked signer's, with reason code 0; the CRL is signed by the root
		// key.
		crlBuilder.addCRLEntry(BigInteger.valueOf(13), new Date(now), 0);
		byte[] crl = crlBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(root.getPrivate())).getEncoded();

		IbpsVerifier verifier = new IbpsVerifier(new X509Cert[] { new X509Cert(rootCert.getEncoded()) }, new X509CRL(crl),
				new Session());
		// Expected processing code for each signer, checked in both signature forms: 0000 for
		// good, 0002 for expired, 0003 for foreign, 0004 for revoked.
		Object[][] cases = { { good, "0000" }, { expired, "0002" }, { foreign, "0003" }, { revoked, "0004" } };
		for (Object[] c : cases) {
			Signer signer = (Signer) c[0];
			X509Cert cert = new X509Cert(signer.cert.getEncoded());
			assertEquals(c[1], verifier.verifyMsg(MESSAGE, signer.detached(MESSAGE), null, true).getProcsCode());
			assertEquals(c[1], verifier.verifyMsg(MESSAGE, signer.pkcs1(MESSAGE), cert, false).getProcsCode());
		}
		// One letter changed, so the signature over MESSAGE no longer matches and 0001 is expected
		// for both forms.
		byte[] tampered = "bank messagE".getBytes();
		X509Cert goodCert = new X509Cert(good.cert.getEncoded());
		assertEquals("0001", verifier.verifyMsg(tampered, good.detached(MESSAGE), null, true).getProcsCode());
		assertEquals("0001", verifier.verifyMsg(tampered, good.pkcs1(MESSAGE), goodCert, false).getProcsCode());
		// A detached signature by the foreign signer, checked with good's certificate supplied,
		// gives 0001 rather than 0003.
		assertEquals("0001", verifier.verifyMsg(MESSAGE, foreign.detached(MESSAGE), goodCert, true).getProcsCode());
		// With certificate checks off, revocation no longer yields 0004, yet the revoked signer's
		// signature still fails against good's certificate, while good's own signature passes.
		verifier.setCheckCert(false);
		assertEquals("0001", verifier.verifyMsg(MESSAGE, revoked.detached(MESSAGE), goodCert, true).getProcsCode());
		assertEquals("0000", verifier.verifyMsg(MESSAGE, good.detached(MESSAGE), goodCert, true).getProcsCode());
	}

	@Test
	void aChainGivenRootFirstIsOrderedFromTheCrlIssuerUp() throws Exception {
		long now = System.currentTimeMillis();
		String rootName = "CN=Root CA,O=bank", midName = "CN=Mid CA,O=bank", subName = "CN=Sub CA,O=bank";
		KeyPair root = keys(), mid = keys(), sub = keys();
		X509Certificate rootCert = cert(rootName, root, rootName, root.getPrivate(), 1, now - DAY, now + DAY);
		X509Certificate midCert = cert(midName, mid, rootName, root.getPrivate(), 2, now - DAY, now + DAY);
		X509Certificate subCert = cert(subName, sub, midName, mid.getPrivate(), 3, now - DAY, now + DAY);
		byte[] crl = new X509v2CRLBuilder(new X500Name(subName), new Date(now))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(sub.getPrivate())).getEncoded();
		// Handed over root first; the assertions below rely on the constructor reordering this
		// same array in place.
		X509Cert[] chain = { new X509Cert(rootCert), new X509Cert(midCert), new X509Cert(subCert) };

		new IbpsVerifier(chain, new X509CRL(crl), new Session());
		// After construction, the CRL issuer (the Sub CA) sits at index 0 and the root at index 2.
		assertEquals(subCert.getSubjectX500Principal().getName(), chain[0].getSubject());
		assertEquals(rootCert.getSubjectX500Principal().getName(), chain[2].getSubject());
	}
}
