/*
 * Creates RSA or SM2 key pairs, saves each private key in a password-protected PKCS#12 file next
 * to a placeholder certificate, and returns a Base64 PKCS#10 request for the caller's subject.
 * importCert2PFX later writes the CA's reply into that same file. It parses a single certificate
 * or a PKCS#7 bundle, picks the signing certificate, reloads the file into a PfxFile, checks that
 * the key pair matches, and rewrites the file with the new chain. The static block registers
 * InfosecProvider; the KeyStore, KeyPairGenerator and CertificateFactory lookups below ask for it
 * by the name INFOSEC, so registration has to come first.
 */
package cn.com.brivotia.keytool;

import cn.com.brivotia.asn1.x509.X509Name;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.JCESM2PrivateKey;
import cn.com.brivotia.jce.provider.JCESM2PublicKey;
import cn.com.brivotia.keytool.crypto.exception.CryptoException;
import cn.com.brivotia.keytool.crypto.util.Base64;
import cn.com.brivotia.keytool.crypto.util.CryptoUtil;
import cn.com.brivotia.keytool.crypto.util.PKCS10CertificationRequest;
import cn.com.brivotia.keytool.der.util.PKCS7SignedData;
import cn.com.brivotia.keytool.der.util.PKCS7SignedDataParser;
import cn.com.brivotia.keytool.oscca.SDFJNI;
import cn.com.brivotia.keytool.oscca.sm2.SM2;
import cn.com.brivotia.keytool.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.keytool.oscca.sm2.SM2PublicKey;
import cn.com.brivotia.x509.X509V1CertificateGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.Enumeration;

public class KeyToolAPI {
	static{
		// The static block runs when the class loads, so the provider is in place before any
		// public method runs.
		Security.addProvider(new InfosecProvider());
		// Software SM2 signing is selected and no SM2 provider is set, both before the device
		// library is initialised.
		SM2.setSM2SignModeHard(false);
        SM2.setSM2Provider(null);
        
        try {
            // A failure of SDFJNI.init is only printed; the class still loads and every public
            // method stays callable.
            SDFJNI.init();
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        
        System.out.println("InfosecSM2PFXTool v1.0.0.2");
	}
	
	/**
	 * 生成PKCS10请求
	 * @param pfxfile 密钥文件名
	 * @param password 密钥文件密码
	 * @param keyType 密钥算法，RSA 或 SM2
	 * @param keySize 密钥长度，RSA有效，SM2忽略此参数
	 * @param subject p10请求的Subject
	 * @return PKCS10请求的Base64编码
	 * @throws Exception
	 */
	public static String generateP10(String pfxfile, String password, String keyType, int keySize, String subject) throws Exception{
		// Null or empty strings are rejected up front; keySize is not checked here and, for RSA,
		// goes straight to the generator.
		if(isEmpty(pfxfile)||isEmpty(password)||isEmpty(keyType)||isEmpty(subject)){
			throw new NullPointerException("input value is null");
		}
		
		KeyPair kp = null;
		Certificate cert = null;
		// Key types are matched case-sensitively, so "rsa" ends in NoSuchAlgorithmException.
		if(keyType.equals("RSA")){
			kp = generateRSAKeyPair(keySize);
			// A PKCS#12 key entry needs a certificate chain, so a placeholder certificate sits
			// with the key until importCert2PFX replaces it.
			cert = generateRSACert(kp);
		}else if(keyType.equals("SM2")){
			kp = generateSM2KeyPair();
			cert = generateSM2Cert(kp);
		}else{
			throw new NoSuchAlgorithmException(keyType);
		}	
		// The file is written before the request is built, so any existing file at that path is
		// overwritten even if building the request fails afterwards.
		savePFX(pfxfile, kp.getPrivate(), password.toCharArray(), new Certificate[]{cert});
		
		X509Name dn = new X509Name(subject);
		// This three-argument overload throws on failure, whereas the CFCA variant below returns
		// null.
		return generateP10(kp.getPublic(), kp.getPrivate(), dn);
	}
	
	/**
	 * 生成CFCA证书p10请求
	 * @param pfxfile 密钥文件
	 * @param password 密钥文件口令
	 * @param keyType 密钥类型
	 * @param keySize 密钥长度
	 * @param subject subject
	 * @return base64 格式的 p10
	 * @throws Exception
	 */
	public static String generateCFCAP10(String pfxfile, String password, String keyType, int keySize, String subject) throws Exception{
		if(isEmpty(pfxfile)||isEmpty(password)||isEmpty(keyType)||isEmpty(subject)){
			throw new NullPointerException("input value is null");
		}
		
		KeyPair kp = null;
		Certificate cert = null;
		if(keyType.equals("RSA")){
			kp = generateRSAKeyPair(keySize);
			cert = generateRSACert(kp);
		}else if(keyType.equals("SM2")){
			kp = generateSM2KeyPair();
			cert = generateSM2Cert(kp);
		}else{
			throw new NoSuchAlgorithmException(keyType);
		}	
		savePFX(pfxfile, kp.getPrivate(), password.toCharArray(), new Certificate[]{cert});
		
		X509Name dn = new X509Name(subject);
		// This is the only difference from generateP10: the four-argument overload passes cfcadk
		// as true, prints any exception and returns null instead of throwing.
		return generateP10(kp.getPublic(), kp.getPrivate(), dn, true);
	}
	
	/**
	 * 把CA返回的证书保存到密钥文件
	 * @param pfxfile 密钥文件
	 * @param password 密钥文件口令
	 * @param cert base64格式证书，可以是单张证书或是证书链(P7b)
	 * @throws Exception
	 */
	public static void importCert2PFX(String pfxfile, String password, String cert) throws Exception{
		if(isEmpty(pfxfile)||isEmpty(password)||isEmpty(cert)){
			throw new NullPointerException("input value is null");
		}		
		
		Certificate[] certChain = null;
        // getBytes uses the platform charset; the text may be PEM or bare Base64, and raw DER is
        // accepted if its first byte is 0x30.
        certChain = getCertChain(cert.getBytes());
        // getCertChain returns null when the input parses neither as an X.509 certificate nor as
        // PKCS#7.
        if(certChain==null||certChain.length==0){
        	throw new IOException("No Cert parsed out");
        }
        X509Certificate signCert = getSignCert(certChain);
        // The existing file must open with the same password, and its private key is the one
        // compared against the certificate.
        PfxFile pf = parsePFXFile(pfxfile, password);
        if(!checkPublicKey(signCert.getPublicKey(), pf.getPrik())){
        	throw new SecurityException("PublicKey not match the PrivateKey");
        }
        // The same private key is stored again with the full parsed chain, which replaces the
        // placeholder certificate and the previous file contents.
        savePFX(pfxfile, pf.getPrik(), password.toCharArray(), certChain);
	}
	
	/**
	 * 取得密钥文件内的签名证书
	 * @param pfxfile 密钥文件
	 * @param password 密钥文件密码
	 * @return 签名证书，没有则返回null
	 * @throws Exception
	 */
	public static X509Certificate getSignCertInPFX(String pfxfile, String password) throws Exception{
		if(isEmpty(pfxfile)||isEmpty(password)){
			throw new NullPointerException("input value is null");
		}	
		
		// This returns the certificate on the key entry, or a standalone certificate entry if the
		// key has none, and null if neither exists.
		PfxFile pf = parsePFXFile(pfxfile, password);
		return pf.getCert();
	}
	
	/**
	 * Builds an empty in-memory PKCS#12 store and adds the key under the fixed alias "A Key",
	 * using the password both for the entry and for the store. It then writes the store to
	 * filePath, truncating any old file; errors on close are swallowed.
	 */
	private static void savePFX(String filePath, Key privateKey, char[] password, Certificate[] certChain) throws Exception{
        FileOutputStream out = null;
        try{
            KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");
            ks.load(null);
            ks.setKeyEntry("A Key", privateKey, password, certChain);
            out = new FileOutputStream(filePath);
            ks.store(out, password);
        }finally{
            try{
                if(out != null){
                    out.close();
                }
            }catch(Exception e){
            }
        }      
	}
	
	/**
	 * JCE SM2 keys are first copied (X, Y and D) into the keytool SM2 key classes, because the SM2
	 * request constructor takes those types. RSA keys go through the provider-based constructor.
	 * An unknown key type and any exception both give null.
	 */
	private static String generateP10(PublicKey pubk, PrivateKey prik, X509Name dn, boolean cfcadk){
		try {
			if(pubk instanceof JCESM2PublicKey){
				JCESM2PublicKey tmpPubk = (JCESM2PublicKey)pubk;
	            byte[] x = tmpPubk.getX();
	            byte[] y = tmpPubk.getY();
	            pubk = new SM2PublicKey();
	            ((SM2PublicKey)pubk).setX(x);
	            ((SM2PublicKey)pubk).setY(y);
	            
	            JCESM2PrivateKey tmpPrik = (JCESM2PrivateKey)prik;
	            byte[] d = tmpPrik.getD();
	            prik = new SM2PrivateKey();
	            ((SM2PrivateKey)prik).setD(d);
			}
			if(pubk instanceof SM2PublicKey){		
				// The 16-byte ASCII string is passed as the SM2 user ID for the request signature.
				PKCS10CertificationRequest p10request = new PKCS10CertificationRequest("SM3withSM2", dn, (SM2PublicKey)pubk, (SM2PrivateKey)prik, "1234567812345678".getBytes(), cfcadk);
				return CryptoUtil.createbase64csr(p10request);
			}else if(pubk instanceof RSAPublicKey){
				PKCS10CertificationRequest p10request = new PKCS10CertificationRequest(dn, pubk, null, prik, "INFOSEC");
				return CryptoUtil.createbase64csr(p10request);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Dispatches on the private key type. For SM2, the public key is rebuilt from its encoding and
	 * the private key from D.
	 */
	private static String generateP10(PublicKey pubk, PrivateKey prik, X509Name dn) throws Exception{
		if(prik instanceof RSAPrivateKey){
			PKCS10CertificationRequest p10request = new PKCS10CertificationRequest(dn, pubk, null, prik, "INFOSEC");
			return CryptoUtil.createbase64csr(p10request);
		}else if(prik instanceof JCESM2PrivateKey){
			String uid = "1234567812345678";
            byte[] uidbs = uid==null?null:uid.getBytes();
            JCESM2PrivateKey jsprik = (JCESM2PrivateKey)prik;
            PKCS10CertificationRequest p10request = new PKCS10CertificationRequest("SM3withSM2", dn, new SM2PublicKey(pubk.getEncoded()), new SM2PrivateKey(jsprik.getD()), uidbs);
			return CryptoUtil.createbase64csr(p10request);
		}else{
			// An unsupported key type raises NoSuchAlgorithmException naming the public key's
			// algorithm.
			throw new NoSuchAlgorithmException(pubk.getAlgorithm());
		}
	}
	
	private static boolean isEmpty(String str){
		if(str==null||"".equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * kl goes unchecked to the INFOSEC RSA generator, which decides which sizes it accepts.
	 */
	private static KeyPair generateRSAKeyPair(int kl) throws Exception{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "INFOSEC");
		kpg.initialize(kl);
		return kpg.generateKeyPair();
	}
	
	private static KeyPair generateSM2KeyPair() throws Exception{
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		byte[] d = new byte[32];
		// genKeyPair fills the three 32-byte buffers in place: d becomes the private key and x, y
		// become the public coordinates set below.
		SM2.genKeyPair(d, x, y);
		
		JCESM2PrivateKey prik = new JCESM2PrivateKey(d);
		JCESM2PublicKey pubk = new JCESM2PublicKey();
		pubk.setX(x);
		pubk.setY(y);
		return new KeyPair(pubk, prik);
	}
	
	private static Certificate generateRSACert(KeyPair kp) throws Exception{
		return generateRSACert("CN=tempcert", kp.getPublic(), kp.getPrivate(), "SHA1withRSA");
	}
	
	private static Certificate generateSM2Cert(KeyPair kp) throws Exception{
		// No new certificate is signed: a fixed DER template is patched with the new public key
		// encoding and parsed again, so names, dates and signature come from the template.
		byte[] cert = Base64.decode(
				"MIIBnTCCAUGgAwIBAgIFMAAAIHIwDAYIKoEcz1UBg3UFADArMQswCQYDVQQG"
				+"EwJDTjEcMBoGA1UEChMTQ0ZDQSBTTTIgVEVTVCBPQ0EyMTAeFw0xMjA3MzEw"
				+"ODQ0MDVaFw0xMzA3MzEwODQ0MDVaMGwxCzAJBgNVBAYTAkNOMRwwGgYDVQQK"
				+"ExNDRkNBIFNNMiBURVNUIE9DQTIxMQ0wCwYDVQQLEwRDTUJDMTAwLgYDVQQD"
				+"FCcwNDFAWnRlc3RTTTI3MzEwMUB0ZXN0U00yNzMxMDFAMDAwMDAwMDEwWTAT"
				+"BgcqhkjOPQIBBggqgRzPVQGCLQNCAATi9poAhbUVn38yX3ygkQWCppIasFe2"
				+"CBw5G3xdhdwZ9dngYDJ4Qa4p7+p980YOtz8RMLDE75uD3E9z57prOqEWow8w"
				+"DTALBgNVHQ8EBAMCBsAwDAYIKoEcz1UBg3UFAANIADBFAiA/RszY52vRpDT2"
				+"29+XmxWRACywsWJJqV1mQM40jSp50wIhAOu2STLGUwnDv2oXpm73n1IOzVOm"
				+"TwCkhy0bcMMGRGsf");
		byte[] pubk = kp.getPublic().getEncoded();
		// 用新生成的公钥覆盖模板证书中偏移221处的公钥
        System.arraycopy(pubk, 0, cert, 221, pubk.length);
        
        CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
        ByteArrayInputStream in = new ByteArrayInputStream(cert);
		return cf.generateCertificate(in);
	}
	
	/**
	 * Builds a self-signed v1 certificate: issuer and subject are the same DN, the serial number
	 * is 1, and it is valid from now for 365 days.
	 */
	private static X509Certificate generateRSACert(String subject, PublicKey publicKey, PrivateKey privateKey, String signatureType) throws Exception{
        X509Name dn = new X509Name(subject);
        int iValidity = 365;
        X509V1CertificateGenerator certGen = new X509V1CertificateGenerator();
        certGen.setIssuerDN(dn);
        certGen.setNotBefore(new Date(System.currentTimeMillis()));
        // 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms, which exceeds the int range; the long
        // cast on iValidity keeps the product exact.
        certGen.setNotAfter(new Date(System.currentTimeMillis()
            + ((long) iValidity * 24 * 60 * 60 * 1000)));
        certGen.setSubjectDN(dn);
        certGen.setPublicKey(publicKey);
        certGen.setSignatureAlgorithm(signatureType.toString());
        certGen.setSerialNumber(BigInteger.ONE);
        return certGen.generateX509Certificate(privateKey);
  }

	/**
	 * An exception from either specific check is printed and counted as a mismatch, so
	 * importCert2PFX then raises SecurityException.
	 */
	private static boolean checkPublicKey(PublicKey pubk, PrivateKey prik) throws Exception{
		if(prik instanceof RSAPrivateKey){
			try{
				return checkRSAPublicKey(pubk, (RSAPrivateKey)prik);
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}else if(prik instanceof JCESM2PrivateKey){
			try{
				return checkSM2PublicKey(pubk, (JCESM2PrivateKey)prik);
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}
	}
	
	private static boolean checkSM2PublicKey(PublicKey pubk, JCESM2PrivateKey prik){
		if(pubk instanceof JCESM2PublicKey){
			JCESM2PublicKey sm2k = (JCESM2PublicKey)pubk;
			prik.getD();
			// The SM2 match is decided by SM2.checkKeyPair on D against the certificate's X and Y;
			// a public key of any other class is rejected.
			if(SM2.checkKeyPair(prik.getD(), sm2k.getX(), sm2k.getY())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	private static boolean checkRSAPublicKey(PublicKey pubk, RSAPrivateKey prik){
		if(pubk instanceof RSAPublicKey){
			RSAPublicKey rsak = (RSAPublicKey)pubk;
			// RSA pairs are matched by modulus only; exponents are not compared.
			if(rsak.getModulus().equals(prik.getModulus())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * The input stream is closed in the finally block whether loading succeeds or fails.
	 */
	private static PfxFile  parsePFXFile(String pfxfile, String password) throws Exception{
		FileInputStream pfxin = null;
		try{
			pfxin = new FileInputStream(pfxfile);
			KeyStore ks = loadPfx(pfxin, password);
			return parsePfx(ks);
		}finally{
			try{
				if(pfxin != null){
					pfxin.close();
				}
			}catch(Exception e){}
		}
	}
	
	private static KeyStore loadPfx(InputStream file, String password)
      throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");
		ks.load(file, password.toCharArray());
		return ks;
	}
	
	private static PfxFile parsePfx(KeyStore ks) throws Exception{
		
		PfxFile pf = new PfxFile();
		
		// When several aliases qualify, the last key alias and the last certificate alias in
		// enumeration order win.
		Enumeration aliases = ks.aliases();
		String keyAlias = null;
		String certAlias = null;
		while(aliases.hasMoreElements()){
			String alias = (String)aliases.nextElement();
			if(ks.isCertificateEntry(alias)){
				certAlias = alias;
			}
			if(ks.isKeyEntry(alias)){
				keyAlias = alias;
				pf.setKeyAlias(keyAlias);
			}
		}
		
		// The key is read with an empty entry password, not the file password used to load the
		// store.
		pf.setPrik(ks.getKey(keyAlias, "".toCharArray()));
		
		Certificate cert = ks.getCertificate(keyAlias);
		// If the key entry has no certificate, a standalone certificate entry is used instead.
		if(cert==null&&certAlias!=null){
       	    cert = ks.getCertificate(certAlias);
        }
		pf.setCert(cert);
		
        Certificate[] certChain = ks.getCertificateChain(keyAlias);
        if(certChain==null&&certAlias!=null){
       	    certChain = ks.getCertificateChain(certAlias);
        }
        // When neither alias has a chain, certChain stays null in the PfxFile.
        if(certChain!=null){
        	pf.setCertChain(certChain);
        }

		return pf;
	}
	
	/**
	 * A single certificate is returned as is. Otherwise the first one is used, unless it is
	 * self-signed (subject equals issuer), in which case the last one is taken. Example: [root,
	 * sub, user] yields user, and [user, sub, root] also yields user.
	 */
	private static X509Certificate getSignCert(Certificate[] certChain){
		if(certChain.length == 1){
			return (X509Certificate)certChain[0];
		}
		X509Certificate cert = (X509Certificate)certChain[0];
		if(cert.getSubjectDN().equals(cert.getIssuerDN())){
			return (X509Certificate)certChain[certChain.length - 1];
		}else{
			return cert;
		}
	}
	
	/**
	 * The content is tried first as one X.509 certificate, then as a PKCS#7 bundle; if both fail
	 * the result is null, so only decoding errors escape.
	 */
	private static Certificate[] getCertChain(byte[] content) throws Exception{
        content = filterAndDecodeFileContent(content);
        try{
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
            return new Certificate[]{cf.generateCertificate(new ByteArrayInputStream(content))};
        }catch(Exception e){
            try{
                PKCS7SignedData p7b = PKCS7SignedDataParser.parse(content, "INFOSEC");
                return p7b.getCerts();
            }catch(Exception e1){
                return null;
            }
        }
    }
	
	private static byte[] filterAndDecodeFileContent(byte[] content) throws Exception{
		// A leading 0x30 (the DER SEQUENCE tag) marks binary DER. Anything else is read as text:
		// lines are trimmed, lines starting with five dashes are dropped, and the rest are joined
		// and Base64-decoded. An empty array would fail on content[0], but importCert2PFX rejects
		// empty input first.
		if(content[0]==0x30){
			return content;
		}else{
			ByteArrayInputStream in = new ByteArrayInputStream(content);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer buf = new StringBuffer();
			String line = null;
			while((line = reader.readLine())!=null){
				line = line.trim();
				if(!line.startsWith("-----")){
					buf.append(line);
				}
			}
			return Base64.decode(buf.toString());
		}
	}
}
