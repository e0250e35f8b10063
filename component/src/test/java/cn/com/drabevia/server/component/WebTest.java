/*
 * Checks the web server on port 28080: it fetches the eteller page and posts JSON to /service/ for
 * trade 000001, using RSA and SM2 key files generated into a per-test directory, and checks each
 * success or failure code. The second test stops the shared program and writes a copy of the
 * configuration with HTTPS and client authentication on, the control port moved to 9011, services
 * and derby removed, and a freshly generated self-signed keystore. With it, a start using the
 * wrong keystore password must fail and leave no port open. A client with a key must be answered
 * and one without a key refused. The shipped configuration is started again in finally, so app is
 * running when the class's @AfterAll stops it.
 */
package cn.com.drabevia.server.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.brivotia.keytool.KeyToolAPI;
import cn.com.drabevia.server.base.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web server of the program: the sign-setup service and the eteller page, over HTTP and HTTPS.
 */
class WebTest extends RunningProgram {

	@TempDir
	File dir;

	/**
	 * getInputStream throws IOException on an HTTP error status, so a failing status surfaces as
	 * an exception rather than as a body.
	 */
	static String read(HttpURLConnection con) throws Exception {
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Posts "json=" followed by the URL-encoded JSON. ssl may only be non-null for an https base,
	 * or the cast throws ClassCastException.
	 */
	static String service(String base, String json, SSLContext ssl) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/service/").openConnection();
		if (ssl != null)
			((HttpsURLConnection) con).setSSLSocketFactory(ssl.getSocketFactory());
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		return read(con);
	}

	/**
	 * Values are inserted as they are, without escaping, and certDn is left out when dn is null.
	 * For example, test("RSA_SOFT","a.pfx","p",null) gives
	 * {"tradeCode":"000001","params":{"signMode":"RSA_SOFT","pfxPath":"a.pfx","pfxPwd":"p"}}.
	 */
	static String test(String mode, String pfx, String pwd, String dn) {
		return "{\"tradeCode\":\"000001\",\"params\":{\"signMode\":\"" + mode + "\",\"pfxPath\":\"" + pfx
				+ "\",\"pfxPwd\":\"" + pwd + "\"" + (dn == null ? "" : ",\"certDn\":\"" + dn + "\"") + "}}";
	}

	@Test
	void theSignSetupServiceAndThePageAnswerOverHttp() throws Exception {
		String base = "http://127.0.0.1:28080";
		String rsa = new File(dir, "rsa.pfx").getPath();
		String sm2 = new File(dir, "sm2.pfx").getPath();
		KeyToolAPI.generateP10(rsa, "11111111", "RSA", 1024, "CN=rsa");
		KeyToolAPI.generateP10(sm2, "11111111", "SM2", 0, "CN=sm2");

		assertTrue(read((HttpURLConnection) new URL(base + "/").openConnection()).contains("<title>eteller</title>"));
		assertEquals("{\"code\":\"0000\",\"message\":\"验证签名成功 \"}", service(base, test("RSA_SOFT", rsa, "11111111", null), null));
		assertTrue(service(base, test("SM2_SOFT", sm2, "11111111", null), null).startsWith("{\"code\":\"0000\""));
		// An RSA key file checked under SM2_SOFT, with certDn given, is refused with a message
		// naming that DN.
		assertTrue(service(base, test("SM2_SOFT", rsa, "11111111", "CN=rsa,O=org"), null).contains("非正确的国密证书[CN=rsa,O=org]"));
		assertTrue(service(base, test("RSA_SOFT", rsa, "wrong", null), null).startsWith("{\"code\":\"0001\""));
		assertTrue(service(base, test("RSA_SOFT", "/no/such.pfx", "11111111", null), null).startsWith("{\"code\":\"0001\""));
		// Trade 000002 with only signMode answers code 0002, and an unknown trade code answers
		// 9998.
		assertTrue(service(base, "{\"tradeCode\":\"000002\",\"params\":{\"signMode\":\"SM2_SOFT\"}}", null).startsWith("{\"code\":\"0002\""));
		assertEquals("{\"code\":\"9998\",\"message\":\"没有找到指定的交易\"}", service(base, "{\"tradeCode\":\"9998\"}", null));
		// The web service is listed on the control port as running (2).
		assertEquals("0000;交易成功;web=2", call("CLT002;0;web"));
	}

	@Test
	void httpsAsksForTheClientsCertificateWhenConfigured() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair keys = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		// Issuer and subject are the same name, the serial is 1, the validity is one day (86400000
		// ms), and the certificate is signed with its own private key. CN=localhost matches the
		// host used in the HTTPS URLs below.
		Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(), new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		// This one keystore serves as the server's key, the client's key and both sides' trust
		// store.
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(null);
		ks.setKeyEntry("web", keys.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
		File jks = new File(dir, "web.jks");
		try (FileOutputStream out = new FileOutputStream(jks)) {
			ks.store(out, "secret".toCharArray());
		}
		File props = new File(dir, "web.properties");
		Files.write(props.toPath(), new String(Files.readAllBytes(new File("configuration/web.properties").toPath()))
				.replace("isUseHttps=N", "isUseHttps=Y").replace("28080", "28081").getBytes());
		// The greedy [\s\S]* matches across lines, from the first <services> to the last
		// </services>, and likewise for derby.
		String xml = new String(Files.readAllBytes(new File("configuration/cfgcorp.xml").toPath()), "UTF-8")
				.replace("configuration/web.properties", props.getPath()).replace("configuration/web.jks", jks.getPath())
				.replace("<clientAuth>false", "<clientAuth>true").replace("9001", "9011")
				.replaceAll("<services>[\\s\\S]*</services>", "<services/>").replaceAll("<derby [\\s\\S]*</derby>", "");
		File cfg = new File(dir, "cfgcorp.xml");
		// Only cfgcorp.xml gets the password this keystore was stored with. wrong.xml keeps the
		// shipped password, so opening the keystore fails.
		Files.write(cfg.toPath(), xml.replace("changeit", "secret").getBytes("UTF-8"));
		File wrongPwd = new File(dir, "wrong.xml");
		Files.write(wrongPwd.toPath(), xml.getBytes("UTF-8"));
		// The shared program is stopped first so the copies can start.
		app.stop();
		// a service that fails to start: what started is stopped, no port stays open
		assertThrows(RuntimeException.class, () -> Startup.start(wrongPwd.getPath()));
		// The refused connection on 28081 shows that the failed start left its HTTP port closed.
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 28081).close());
		Application https = Startup.start(cfg.getPath());
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "secret".toCharArray());
			SSLContext withKey = SSLContext.getInstance("TLS");
			withKey.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			SSLContext withoutKey = SSLContext.getInstance("TLS");
			withoutKey.init(null, tmf.getTrustManagers(), null);
			assertTrue(service("https://localhost:28443", "{\"tradeCode\":\"9998\"}", withKey).contains("9998"));
			// Without key managers the client presents no certificate. The server asks for one, so
			// the call fails in some way, and any exception is accepted.
			assertThrows(Exception.class, () -> service("https://localhost:28443", "{\"tradeCode\":\"9998\"}", withoutKey));
		} finally {
			https.stop();
			app = Startup.start("configuration/cfgcorp.xml");
		}
	}
}
