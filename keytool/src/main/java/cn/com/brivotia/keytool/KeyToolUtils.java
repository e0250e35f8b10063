/*
 * Standalone program that joins a raw 32-byte SM2 private key file and a certificate file, both at
 * fixed local paths, into a PKCS#12 file. It then runs a key-pair check on the result.
 */
package cn.com.brivotia.keytool;

import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.JCESM2PrivateKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KeyToolUtils {
	
	private static void makePfxFromNSAE() throws Exception{
		FileInputStream in = new FileInputStream("D:\\TEMP\\demo\\sm2_netsign_certs.sm2sign\\sm2d");
		byte[] d = new byte[32];
		// read fills at most 32 bytes; a shorter file leaves the remaining bytes of d zero.
		in.read(d);
		in.close();
		JCESM2PrivateKey key = new JCESM2PrivateKey(d);
		
		in = new FileInputStream("D:\\TEMP\\demo\\sm2_netsign_certs.sm2sign\\示例_sm2_sign_Cert.cer");
		CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
		X509Certificate cert = (X509Certificate)cf.generateCertificate(in);
		in.close();
		
		KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");
		ks.load(null);
		ks.setKeyEntry("A Key", key, "11111111".toCharArray(), new Certificate[]{cert});
		FileOutputStream out = new FileOutputStream("D:\\TEMP\\demo\\sm2_netsign_certs.sm2sign\\示例_sm2_sign_Cert.pfx");
		ks.store(out, "11111111".toCharArray());
		out.close();
		
		testKeyPair(cert.getPublicKey(), key);
	}
	
	/**
	 * Creates a KeyTool instance and calls its checkSM2PublicKey with the certificate's key and
	 * the private key.
	 */
	private static void testKeyPair(PublicKey pubk, JCESM2PrivateKey prik) throws Exception{
		KeyTool kt = new KeyTool();
		kt.checkSM2PublicKey(pubk, prik);
	}

	public static void main(String[] args) throws Exception {
		// The provider must be registered first, since every lookup in makePfxFromNSAE names
		// INFOSEC.
		Security.addProvider(new InfosecProvider());
		makePfxFromNSAE();
	}

}
