/*
 * Tests SignFactory's soft signers on pfx files generated into a temporary folder. Each signature
 * is checked both through the signer and independently with BouncyCastle. The test also builds a
 * signer from a copy of the shipped sign configuration.
 */
package cn.com.drabevia.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.brivotia.keytool.KeyToolAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignFactoryTest {

	static final byte[] DATA = "abcd1234".getBytes();

	@TempDir
	File dir;

	static Map params(String pfx, String pwd) {
		Map params = new HashMap();
		params.put("pfxPath", pfx);
		params.put("pfxPwd", pwd);
		return params;
	}

	/** The signature checked with the certificate's key by BouncyCastle, not through the signer. */
	static boolean independentlyVerified(ISign sign, String algorithm, byte[] data, byte[] signature) throws Exception {
		// A separate BouncyCastle instance, so the check does not go through the signer's
		// provider.
		BouncyCastleProvider bc = new BouncyCastleProvider();
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", bc)
				.generateCertificate(new ByteArrayInputStream(sign.getCert()));
		Signature s = Signature.getInstance(algorithm, bc);
		s.initVerify(cert.getPublicKey());
		s.update(data);
		return s.verify(signature);
	}

	@Test
	void softSignersSignWithTheKeyOfAPfx() throws Exception {
		SignFactory factory = new SignFactory();
		// Each row holds the sign mode, the key algorithm of the generated pfx, and the signature
		// algorithm that should verify.
		String[][] modes = { { "RSA_SOFT", "RSA", "SHA1withRSA" }, { "SM2_SOFT", "SM2", "SM3withSM2" } };
		for (String[] mode : modes) {
			String pfx = new File(dir, mode[1] + ".pfx").getPath();
			KeyToolAPI.generateP10(pfx, "11111111", mode[1], 1024, "CN=test,O=test");
			ISign sign = factory.createSignTool(mode[0], params(pfx, "11111111"));
			byte[] signature = sign.sign(DATA);
			assertTrue(independentlyVerified(sign, mode[2], DATA, signature), mode[0]);
			// The same signature must fail on data differing in its last character.
			assertFalse(independentlyVerified(sign, mode[2], "abcd1235".getBytes(), signature), mode[0]);
			assertTrue(sign.verify(DATA, signature));
			assertTrue(sign.hashAndVerify("abcd1234", sign.hashAndSign("abcd1234")));
			assertFalse(sign.hashAndVerify("abcd1235", sign.hashAndSign("abcd1234")));
			// A wrong password must fail while the factory builds the signer.
			assertThrows(Exception.class, () -> factory.createSignTool(mode[0], params(pfx, "wrong")));
		}
	}

	@Test
	void theConfiguredSignerComesFromTheSignConfiguration() throws Exception {
		String pfx = new File(dir, "sign.pfx").getPath();
		KeyToolAPI.generateP10(pfx, "11111111", "RSA", 1024, "CN=test,O=test");
		// The path is relative to the working directory, so the test must run from the module
		// folder.
		String shipped = new String(Files.readAllBytes(new File("configuration/cfgsign.xml").toPath()), "UTF-8");
		File cfg = new File(dir, "cfgsign.xml");
		// Points the copied configuration at the generated pfx by replacing the shipped path text.
		Files.write(cfg.toPath(), shipped.replace("configuration/sign.pfx", pfx).getBytes("UTF-8"));
		SignFactory factory = new SignFactory(cfg.getPath());
		ISign sign = factory.createSignTool();
		assertEquals("CN=tempcert", sign.getSubjectDN());
		// A second signer built from the same file must verify what the first one signed.
		assertTrue(factory.createVerifySignTool().verify(DATA, sign.sign(DATA)));
	}
}
