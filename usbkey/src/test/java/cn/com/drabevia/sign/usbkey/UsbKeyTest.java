/*
 * Tests the USB-key signers made by SignFactory. plug writes a generated key pair, a self-signed
 * certificate and a PIN into a folder named after a native library under UKEY_HOME, and unplug
 * deletes the key and certificate. Each test checks signatures with BouncyCastle, and checks the
 * error messages for wrong PINs and missing keys.
 */
package cn.com.drabevia.sign.usbkey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.sign.ISign;
import cn.com.drabevia.sign.SignFactory;
import cn.com.drabevia.sign.SignUtil;

import java.io.File;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/**
 * The USB-key signers through the factory, on the device stand-ins of stubs/ukey.
 */
class UsbKeyTest {

	static final BouncyCastleProvider BC = new BouncyCastleProvider();
	/**
	 * UKEY_HOME must be set; new File(null) throws NullPointerException while the class loads.
	 */
	static final File HOME = new File(System.getenv("UKEY_HOME"));
	static final SignFactory FACTORY = new SignFactory();

	/** A soft key in the device folder of a library; returns its certificate. */
	static X509Certificate plug(String lib, String alg, String dn, String pin) throws Exception {
		// Any algorithm other than RSA gets an EC key on the sm2p256v1 curve.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg.equals("RSA") ? "RSA" : "EC", BC);
		if (alg.equals("RSA"))
			kpg.initialize(1024);
		else
			kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair keys = kpg.generateKeyPair();
		X500Name name = new X500Name(dn);
		// Self-signed: issuer and subject are the same name, the serial is 1, and it is valid for
		// 86400000 ms, one day from now.
		X509Certificate cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate(new JcaX509v3CertificateBuilder(
				name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder(alg.equals("RSA") ? "SHA256withRSA" : "SM3withSM2").setProvider(BC).build(keys.getPrivate())));
		File dir = new File(HOME, lib);
		dir.mkdirs();
		StringWriter pem = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
			// A null encryptor writes the private key as unencrypted PKCS#8 PEM.
			writer.writeObject(new org.bouncycastle.openssl.jcajce.JcaPKCS8Generator(keys.getPrivate(), null));
		}
		Files.write(new File(dir, "key.pem").toPath(), pem.toString().getBytes());
		Files.write(new File(dir, "cert.der").toPath(), cert.getEncoded());
		Files.write(new File(dir, "pin").toPath(), pin.getBytes());
		return cert;
	}

	/**
	 * The pin file stays, so only the key and certificate go missing.
	 */
	static void unplug(String lib) {
		new File(new File(HOME, lib), "key.pem").delete();
		new File(new File(HOME, lib), "cert.der").delete();
	}

	static boolean verified(X509Certificate cert, String alg, byte[] data, String base64) throws Exception {
		Signature s = Signature.getInstance(alg, BC);
		s.initVerify(cert.getPublicKey());
		s.update(data);
		// Signatures are passed in as Base64 text, so they are decoded first.
		return s.verify(Base64.getDecoder().decode(base64));
	}

	static Map params(String dn, String pin, String bankCert) {
		Map params = new HashMap();
		params.put("certDn", dn);
		params.put("pfxPwd", pin);
		params.put("bankCert", bankCert);
		// pfxPwd carries the PIN to the USB-key signers, and hashAlg SM3 is set on every signer
		// these params build.
		params.put("hashAlg", "SM3");
		return params;
	}

	/** An A001 message: encoding 02 (UTF-8) at 6, the algorithm at 199. */
	static byte[] a001(String alg) {
		byte[] data = new byte[240];
		// Spaces pad all 240 bytes, so unset fields are blank rather than zero.
		Arrays.fill(data, (byte) ' ');
		System.arraycopy("A001".getBytes(), 0, data, 0, 4);
		System.arraycopy("02".getBytes(), 0, data, 6, 2);
		System.arraycopy(alg.getBytes(), 0, data, 199, alg.length());
		return data;
	}

	@Test
	void theJieDKeySignsAndRefusesAWrongPinAndAMissingKey() throws Exception {
		X509Certificate cert = plug("SZPAPluto", "RSA", "CN=jd,O=bank", "1234");
		// The typed file holds the same value as the pin here; writing a different one later must
		// give the wrong-password message.
		Files.write(new File(HOME, "SZPAPluto/typed").toPath(), "1234".getBytes());
		assertTrue(((String) FACTORY.findCerts("RSA_JD_NoDrv").get(0)).contains("CN=jd"));
		ISign sign = FACTORY.createSignTool("RSA_JD_NoDrv", params(null, null, null));
		byte[] signature = sign.sign("abcd1234".getBytes());
		assertTrue(verified(cert, "SHA1withRSA", "abcd1234".getBytes(), Base64.getEncoder().encodeToString(signature)));
		Files.write(new File(HOME, "SZPAPluto/typed").toPath(), "0000".getBytes());
		assertTrue(assertThrows(CodeAndMsgException.class, () -> sign.sign("x".getBytes())).getErrorMsg().contains("密码错误"));
		unplug("SZPAPluto");
		// The same signer fails after unplug, so it must look for the key on each sign and not
		// only when built.
		assertTrue(assertThrows(CodeAndMsgException.class, () -> sign.sign("x".getBytes())).getErrorMsg().contains("系统中没有找到USBKEY"));
	}

	@Test
	void theGmKeySignsTheA001FormsAndMapsItsErrors() throws Exception {
		X509Certificate cert = plug("svs_jna_v3", "SM2", "CN=gm,O=bank SM2,C=CN", "1234");
		// A second certificate, passed Base64-encoded as bankCert.
		X509Certificate bank = plug("bank", "SM2", "CN=bank,O=bank SM2", "0");
		String dn = (String) FACTORY.findCerts("SM2_SKFKEY").get(0);
		assertTrue(dn.contains("CN=gm"), dn);
		ISign sign = FACTORY.createSignTool("SM2_SKFKEY", params(dn, "1234", Base64.getEncoder().encodeToString(bank.getEncoded())));
		byte[] data = a001("SM2-SHA");
		// The result is the found DN plus ",version=V3", then "||", then the Base64 signature.
		String[] hashed = new String(sign.hashAndSign(data), "UTF-8").split("\\|\\|");
		assertEquals(dn + ",version=V3", hashed[0]);
		// The signed bytes are the Base64 text of the message's SM3 digest, not the message
		// itself.
		byte[] hashText = Base64.getEncoder().encode(SignUtil.digest(data, "SM3"));
		assertTrue(verified(cert, "SM3withSM2", hashText, hashed[1]));
		// The SM2-P7A-S1 form gives version V1 instead of V3.
		assertTrue(new String(sign.hashAndSign(a001("SM2-P7A-S1")), "UTF-8").startsWith(dn + ",version=V1||"));
		byte[] utf16 = a001("SM2-SHA");
		System.arraycopy("03".getBytes(), 0, utf16, 6, 2);
		// With encoding 03, the output is decoded with Java's "unicode" charset (UTF-16), and the
		// digest is still taken over the raw message bytes.
		hashed = new String(sign.hashAndSign(utf16), "unicode").split("\\|\\|");
		assertTrue(verified(cert, "SM3withSM2", Base64.getEncoder().encode(SignUtil.digest(utf16, "SM3")), hashed[1]));

		ISign wrongPin = FACTORY.createSignTool("SM2_SKFKEY", params(dn, "0000", null));
		assertTrue(assertThrows(CodeAndMsgException.class, () -> wrongPin.hashAndSign(data)).getErrorMsg().startsWith("PIN密码错误"));
		unplug("svs_jna_v3");
		// After unplug, the same signer must report that no matching signing certificate is found.
		assertTrue(assertThrows(CodeAndMsgException.class, () -> sign.hashAndSign(data)).getErrorMsg().contains("没有符合条件的签名证书"));
	}

	@Test
	void theWoQiKeySignsAndMapsItsErrors() throws Exception {
		X509Certificate cert = plug("WDPABSKF", "SM2", "CN=wq,O=bank SM2,C=CN", "1234");
		String dn = (String) FACTORY.findCerts("SM2_SKFKEY_WQ").get(0);
		assertTrue(dn.contains("CN=wq"), dn);
		ISign sign = FACTORY.createSignTool("SM2_SKFKEY_WQ", params(dn, "1234", null));
		String[] signed = new String(sign.hashAndSign(a001("SM2-SHA"))).split("\\|\\|");
		assertEquals(dn + ",version=V1", signed[0]);
		// Unlike the GM key, the WoQi signature verifies over the raw message, with no digest
		// step.
		assertTrue(verified(cert, "SM3withSM2", a001("SM2-SHA"), signed[1]));

		ISign wrongPin = FACTORY.createSignTool("SM2_SKFKEY_WQ", params(dn, "0000", null));
		assertTrue(assertThrows(RuntimeException.class, () -> wrongPin.sign("x".getBytes())).getMessage().contains("PIN不正确"));
		unplug("WDPABSKF");
		// With the key folder emptied, findCerts returns an empty list rather than throwing.
		assertEquals(Collections.emptyList(), FACTORY.findCerts("SM2_SKFKEY_WQ"));
		assertThrows(RuntimeException.class, () -> sign.sign("x".getBytes()));
	}
}
