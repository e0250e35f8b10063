/*
 * Drives KeyTool's command line in-process, and KeyToolAPI, against TestCA. Keys are made into a
 * PFX, a PKCS#10 request is taken from it, TestCA issues a certificate, and the certificate is
 * imported back, shown and exported. Each test works in its own temporary directory, while the CA
 * is shared.
 */
package cn.com.brivotia.keytool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.brivotia.jce.provider.JCESM2PublicKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyToolTest {

	/**
	 * Made once in makeCA and shared by all tests, so its serial counter keeps rising across them.
	 */
	static TestCA ca;

	@TempDir
	File dir;

	@BeforeAll
	static void makeCA() throws Exception {
		ca = new TestCA();
	}

	/** KeyTool's command line, its output. */
	static String keyTool(String... args) throws Exception {
		// Swaps System.out for a buffer while main runs and restores it in finally, even when main
		// throws; only standard output is captured.
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true, "UTF-8"));
		try {
			KeyTool.main(args);
		} finally {
			System.setOut(out);
		}
		return text.toString("UTF-8");
	}

	String requestOf(String pfx, String... uid) throws Exception {
		// The request written by -gp is read from p10.txt in the working directory, which is
		// deleted afterwards so that tests do not see each other's request.
		File p10 = new File("p10.txt");
		try {
			// The optional uid is passed with -cu, as the SM2 test does.
			if (uid.length == 0)
				keyTool("-gp", "-f", pfx, "-p", "11111111", "-cd", "CN=alice,O=test,C=CN");
			else
				keyTool("-gp", "-f", pfx, "-p", "11111111", "-cd", "CN=alice,O=test,C=CN", "-cu", uid[0]);
			return new String(Files.readAllBytes(p10.toPath()));
		} finally {
			p10.delete();
		}
	}

	@Test
	void anRsaKeyIsMadeRequestedImportedShownAndExported() throws Exception {
		String pfx = new File(dir, "rsa.pfx").getPath();
		keyTool("-gk", "-f", pfx, "-p", "11111111", "-t", "RSA", "-s", "2048");
		X509Certificate issued = ca.issue(requestOf(pfx));
		File cer = new File(dir, "issued.cer");
		Files.write(cer.toPath(), TestCA.pem(issued).getBytes());
		assertTrue(keyTool("-i", "-f", pfx, "-p", "11111111", "-ce", cer.getPath()).contains("Import the certificate ok."));
		assertTrue(keyTool("-s", "-f", pfx, "-p", "11111111").contains("CN=alice"));

		// Both export forms write pfx plus .cer, and the base64 run overwrites the DER one, so
		// each is checked right after its own run.
		keyTool("-e", "-f", pfx, "-p", "11111111", "-k", "der");
		assertArrayEquals(issued.getEncoded(), Files.readAllBytes(new File(pfx + ".cer").toPath()));
		keyTool("-e", "-f", pfx, "-p", "11111111", "-k", "base64");
		assertArrayEquals(issued.getEncoded(), Base64.getDecoder().decode(Files.readAllBytes(new File(pfx + ".cer").toPath())));
		assertTrue(new File(pfx + ".key").length() > 0);
		assertTrue(keyTool("-help").contains("-gk:generateKeyPair"));
	}

	@Test
	void anSm2KeyIsRequestedWithItsUidAndGetsItsChainFromAP7b() throws Exception {
		String pfx = new File(dir, "sm2.pfx").getPath();
		keyTool("-gk", "-f", pfx, "-p", "11111111", "-t", "SM2");
		// The uid 1234567812345678 goes into the request; the P7B carries the issued certificate
		// together with the CA certificate.
		X509Certificate issued = ca.issue(requestOf(pfx, "1234567812345678"));
		File p7b = new File(dir, "chain.p7b");
		Files.write(p7b.toPath(), TestCA.p7b(issued, ca.cert));
		assertTrue(keyTool("-i", "-f", pfx, "-p", "11111111", "-ce", p7b.getPath()).contains("Import the certificate ok."));
		X509Certificate inPfx = KeyToolAPI.getSignCertInPFX(pfx, "11111111");
		assertEquals(issued, inPfx);
		assertTrue(inPfx.getPublicKey() instanceof JCESM2PublicKey);
	}

	@Test
	void aForeignCertificateAndAWrongPasswordAreRefused() throws Exception {
		String pfx = new File(dir, "rsa.pfx").getPath();
		keyTool("-gk", "-f", pfx, "-p", "11111111", "-t", "RSA", "-s", "1024");
		File cer = new File(dir, "ca.cer");
		Files.write(cer.toPath(), ca.cert.getEncoded());
		// The CA certificate's key is not the PFX's key, so the import is refused, and KeyToolAPI
		// reports the same case as a SecurityException.
		assertTrue(keyTool("-i", "-f", pfx, "-p", "11111111", "-ce", cer.getPath())
				.contains("Import failed, the public key is not a pair with the private key."));
		assertTrue(keyTool("-s", "-f", pfx, "-p", "wrong").contains("Sorry, i can not parse this pfx file"));
		assertThrows(SecurityException.class, () -> KeyToolAPI.importCert2PFX(pfx, "11111111", TestCA.pem(ca.cert)));
	}

	@Test
	void theApiMakesRequestsAndImportsForCallers() throws Exception {
		String rsa = new File(dir, "api-rsa.pfx").getPath();
		String sm2 = new File(dir, "api-sm2.pfx").getPath();
		X509Certificate rsaCert = ca.issue(KeyToolAPI.generateP10(rsa, "11111111", "RSA", 1024, "CN=rsa,O=test"));
		// The SM2 request goes through generateCFCAP10 with key size 0; the P7B import is given as
		// a base64 string.
		X509Certificate sm2Cert = ca.issue(KeyToolAPI.generateCFCAP10(sm2, "11111111", "SM2", 0, "CN=sm2,O=test"));
		KeyToolAPI.importCert2PFX(rsa, "11111111", TestCA.pem(rsaCert));
		KeyToolAPI.importCert2PFX(sm2, "11111111", Base64.getEncoder().encodeToString(TestCA.p7b(sm2Cert, ca.cert)));
		assertEquals(rsaCert, KeyToolAPI.getSignCertInPFX(rsa, "11111111"));
		assertEquals(sm2Cert, KeyToolAPI.getSignCertInPFX(sm2, "11111111"));
	}
}
