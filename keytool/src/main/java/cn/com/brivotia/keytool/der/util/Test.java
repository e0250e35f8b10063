/*
 * Manual test harness for the DER, CRL, PKCS#7 and OID helpers in this package, each static method
 * a self-contained experiment that reads local files or embedded Base64 data and prints or logs
 * what the helpers produce. Only main is wired to run, and it calls a single experiment, so
 * switching experiments means editing that call. The methods share no state; they share only the
 * security provider registered in main, which the experiments asking for the "INFOSEC" provider
 * need. Output goes through System.out or ConsoleLogger, whose static debug and save flags main
 * sets first.
 */
package cn.com.brivotia.keytool.der.util;

import cn.com.brivotia.asn1.x509.X509Name;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.keytool.crypto.util.OID;
import cn.com.brivotia.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

public class Test {
	
	
	/**
	 * Registers the provider before anything else, because provider lookups by name such as
	 * "INFOSEC" in the other methods fail when it is not installed.
	 */
	public static void main(String[] args) throws Exception{
		Security.addProvider(new InfosecProvider());
		// These static flags are set before any ConsoleLogger call so that every later log call in
		// the run sees the same settings.
		ConsoleLogger.isDebug=true;
		ConsoleLogger.isSave=false;
		testParseCrl();
	}
	
	
	
	
	
	
	
	
	public static void testX509Name(){
		String dn1 = "cn=123,O=456";
		String dn2 = "O=456,cn=123";
		
		X509Name xn1 = new X509Name(dn1);
		X509Name xn2 = new X509Name(dn2);
		
		// Prints whether two names with the same attributes in a different order compare equal
		// under X509Name.equals.
		System.out.println(xn1.equals(xn2));
	}
	
	public static void testGenerateDer(){
		byte[] bs = new byte[]{0x1f};
		// Wraps the single byte in a DER element with tag 2 and logs the full tag, length and
		// value encoding.
		byte[] total = DERUtil.generateDERCode(2, bs);
		ConsoleLogger.logBinary("bs", total);
	}
	
	public static void testParseCrl2()throws Exception{
			FileInputStream in = new FileInputStream("D:/TEMP/clienta/crl3.crl");
			byte[] bs = new byte[in.available()];
			in.read(bs);
			in.close();
			Runtime r = Runtime.getRuntime();
			// Heap in use is total minus free memory, sampled just before and after parsing; the
			// difference is only approximate because the collector may run in between.
			long mb=r.totalMemory()-r.freeMemory();
			CRLParameters crl = CRLParser.parse(bs);
			long ma=r.totalMemory()-r.freeMemory();
	    System.out.println(ma-mb);
	}
	
	public static void testGenPubk() throws Exception{
		FileInputStream in = new FileInputStream("D:/TEMP/clientb/1.cer");
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate)cf.generateCertificate(in);
		in.close();
		RSAPublicKey pubk = (RSAPublicKey)cert.getPublicKey();
		// tag 2 = INTEGER, tag 48 = SEQUENCE
		byte[] n = DERUtil.generateDERCode(2, pubk.getModulus().toByteArray());
		byte[] e = DERUtil.generateDERCode(2, pubk.getPublicExponent().toByteArray());
		byte[] k = DERUtil.connect(n, e);
		// The result is SEQUENCE { modulus, publicExponent }, the PKCS#1 RSAPublicKey layout,
		// printed as Base64.
		k = DERUtil.generateDERCode(48,k);
		System.out.println(Base64.encode(k));
	}
	
	
	public static void testParseCrl() throws Exception{
		File f = new File("D:/TEMP/clientc/");
		File[] files = f.listFiles();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The raw offset is 8 * 3600000 = 28,800,000 ms, so all dates below are formatted as UTC+8
		// whatever the host zone is.
		TimeZone tz = TimeZone.getDefault();
		tz.setRawOffset(8 * 3600000);
		dateFormat.setTimeZone(tz);
		for (int i = 0,length=files.length; i < length; i++) {
			// Matches any name containing ".crl" past its first character: "a.crl" gives index 1
			// and is parsed, while a file named just ".crl" gives index 0 and is skipped.
			if(files[i].getName().indexOf(".crl" ) > 0){
				System.out.println("File:"+files[i].getName());
				FileInputStream in = new FileInputStream(files[i]);
				byte[] bs = new byte[in.available()];
				in.read(bs);
				in.close();
				CRLParameters crl = CRLParser.parse(bs);
				System.out.println("This update:"+dateFormat.format(crl.getThisUpdate()));
				System.out.println("Next update:"+dateFormat.format(crl.getNextUpdate()));
				ArrayList list = crl.getRevokedCertificates();
				// CRLParser can return no revoked list at all, which this treats the same as an
				// empty list.
				if(list != null){
					System.out.println(list.size()+" certs revoked");
				}else{
					System.out.println("0 cert revoked");
				}
			}
		}
	}
	
	public static void testP10() throws Exception{
		String p10 = "MIHRMH4CAQAwJTERMA8GA1UEAwwIc20ydGVzdDExEDAOBgNVBAoMB2luZm9zZWMwUjAMBgcqhkjOPQIBAgEHA0IABEchRtuTK1vQbs4kDWeG5aHy1DrxHu3IDQ7ZK3cIxqdz1nt9MzPXYov5D9WBO3nvCFYY6nqbFxwQIDNOu8ucaaMwDAYIKoEcgUUBg3UFAANBAOWvInKXf4MrOI7bK5+XQxGE9SQ0qFdHe70zlnSxA5Ezp4cAoAgefJkSLTrwTnDg7EQFT3oSvgqjnLaK7oTrHmc=";
		DERSegment seg = new DERSegment(Base64.decode(p10));
		// Each getInnerDERSegment call steps one nesting level down, and getDERSegment(2) then
		// picks an element at that level; every step is logged so the nesting can be followed.
		seg = seg.getInnerDERSegment();
		ConsoleLogger.logBinary("1", seg.getEncoded());
		seg = seg.getInnerDERSegment();
		ConsoleLogger.logBinary("2", seg.getEncoded());
		seg = seg.getDERSegment(2);
		ConsoleLogger.logBinary("3", seg.getEncoded());
		seg.getEncoded();
	}
	
	public static void makeCRL() throws Exception{
		CRLParameters crlPara = new CRLParameters();
		Date now = new Date();
		RevokedCertificate rc = new RevokedCertificate();
		// The serial number is parsed as hexadecimal, not decimal.
		rc.setRevokedSerialNumber(new BigInteger("4b920137",16));
		rc.setRevokedTime(now);
		ArrayList list = new ArrayList();
		list.add(rc);
		crlPara.setIssuer("C=cn,O=syn080924,CN=root080924");
		crlPara.setThisUpdate(now);
		now = new Date();
		// 3600000 * 12 = 43,200,000 ms, so the next update falls 12 hours after now; the product
		// still fits in an int.
		now.setTime(System.currentTimeMillis()+3600000*12);
		crlPara.setNextUpdate(now);
		crlPara.setSignatureAlgOid(OID.ID_RSA);
		crlPara.setRevokedCertificates(list);

		CRLGenerater cg = new CRLGenerater(crlPara);
		// The TBS part is built first, then the signature bytes are set, and only then is the
		// complete CRL assembled.
		cg.generateTBSCRL();
		cg.setSignature(new byte[128]);
		byte[] crl = cg.generateCRL();
		// Reads the generated bytes back through the provider's factory, checking that they parse
		// as a CRL before they are written to disk.
		CertificateFactory cf = CertificateFactory.getInstance("X.509FX","INFOSEC");
		X509CRL c = (X509CRL)cf.generateCRL(new ByteArrayInputStream(crl));
		System.out.println(c.getIssuerX500Principal().toString());
		FileOutputStream out = new FileOutputStream("D:\\WORK\\myjava\\infosec\\certs\\cert\\crl\\crl15.crl");
		out.write(crl);
		out.flush();
		out.close();
	}
	
	public static void testCert() throws Exception{
		FileInputStream in = new FileInputStream("D:\\TEMP\\5year.cer");
		byte[] bs = new byte[in.available()];
		in.read(bs);
		in.close();
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(bs));
		// Takes the element at index 1 inside the TBS sequence and prints its value bytes as hex.
		DERSegment derSeg = new DERSegment(cert.getTBSCertificate()).getInnerDERSegment().getDERSegment(1);
		byte[] sn = derSeg.getInnerData();
		String result = "";
		 for (int i = 0,length=sn.length; i < length; i++) {
	      // Masking with 0xff turns the signed byte into 0..255, and bytes below 0x10 get a
	      // leading zero, so 0x0a prints as "0a" and -1 prints as "ff".
	      int a = sn[i] & 0xff;
	      if(a<0x10)result+="0";
	      result+=Integer.toHexString( a );
	    }
		 System.out.println(result);
		 
	}
	
	public static void parseP7() throws Exception{
		FileInputStream in = new FileInputStream("D:\\TEMP\\clientd\\1.p7b");
		byte[] bs = new byte[in.available()];
		in.read(bs);
		in.close();
		bs = Base64.decode(bs);
		String p7 = "MIIDPwYKKoEcz1UGAQQCAqCCAy8wggMrAgEBMQ4wDAYIKoEcz1UBgxEFADAMBgoqgRzPVQYBBAIBoIICRzCCAkMwggHnoAMCAQICBSirwEsIMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNTA3MDkwNjQ4NDdaFw0yMDEyMjkwNjQ4NDdaMEYxCzAJBgNVBAYTAmNuMSMwIQYDVQQKDBpJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTJJRDESMBAGA1UEAwwJc20ySWR0ZXN0MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE1quEEjM8TjKHV0yaXfBw0mEoqwlG1p97YzAPbFx6LyZ4Ffs6X7nVvJhka5hm350Zew6dEB/5cLScr/FD7tUtJ6OBwDCBvTAfBgNVHSMEGDAWgBQUnMMn64GFFUOZIozU+IhQn+oQmzAJBgNVHRMEAjAAMGMGA1UdHwRcMFowWKBWoFSkUjBQMQ4wDAYDVQQDDAVjcmw0NzEMMAoGA1UECwwDY3JsMSMwIQYDVQQKDBpJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTJJRDELMAkGA1UEBhMCY24wCwYDVR0PBAQDAgeAMB0GA1UdDgQWBBSe0vvZNv4028wPqOePm+B9rweUijAMBggqgRzPVQGDdQUAA0gAMEUCIQCrBOV8Fihr5JR3NI/OI3DbCXeN6lAYMqD6qrEaigMAKAIgGnRYivTEy66DRbbeR1Kq3/nPyha0ubkkp4g5oc3Vp6kxgbwwgbkCAQEwTjBFMQswCQYDVQQGEwJjbjEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxETAPBgNVBAMMCGFwcFNNMklEAgUoq8BLCDAMBggqgRzPVQGDEQUAMA0GCSqBHM9VAYItAQUABEcwRQIgHaZDzn99kShjiqQNly0KuSr5UF4fvlWalaBHYTYgHGkCIQCfXmQbjGalmIXMKinx2p1Qtw56SwiTQuamiYrCZJ3zOw==";
		// The embedded Base64 string is what gets parsed here, with the named provider used for
		// the certificate inside.
		PKCS7SignedData p7sd = PKCS7SignedDataParser.parse(Base64.decode(p7),"INFOSEC");
		ConsoleLogger.logBinary("oid", p7sd.getSignedDataOID());
		ConsoleLogger.logBinary("content", p7sd.getContent());
		ConsoleLogger.logBinary("sig", p7sd.getSignature());
		ConsoleLogger.logString(p7sd.getDigestAlgOid());
		ConsoleLogger.logString(p7sd.getDigestEncryptionAlgOid());
		ConsoleLogger.logBinary("sn", p7sd.getSignCertSN().toByteArray());
		ConsoleLogger.logBinary("issuer", p7sd.getSignCertIssuerSubjectDer());
		ConsoleLogger.logString("subject:"+p7sd.getSignCert().getSubjectDN().getName());
		// Authenticated attributes are optional in a signed-data structure, so the message digest
		// attribute is read only when they exist.
		if(p7sd.getAuthenticateAttributesData() != null){
			ConsoleLogger.logBinary("authattrs", p7sd.getAuthenticateAttributesData());
			ConsoleLogger.logBinary("digest", p7sd.getAuthenticateAttribute(OID.PKCS9_ATTRIBUTE_TYPE_MESSAGEDIGEST));
		}
		ConsoleLogger.logString(Base64.encode(p7sd.getSignCert().getEncoded()));
	}
	
	public static void testOID(){
		byte[] oidbs = new byte[]{42,-127,28,-49,85,6,1,4,2,2};
		String oid = OID.OID_PKCS7_SIGNDATA;
		// Round trip: the dotted OID string becomes DER content bytes, which are logged and then
		// decoded back to a string for comparison.
		oidbs = DERUtil.oid2ASN1(oid);
		ConsoleLogger.logBinary("oid", oidbs);
		oid = DERUtil.ASN12OID(oidbs);
		ConsoleLogger.logString(oid);
	}
	
	public static void makeP7()throws Exception{
		KeyStore ks = KeyStore.getInstance("PKCS12","INFOSEC");
		FileInputStream in = new FileInputStream("D:\\WORK\\myjava\\infosec\\certs\\store\\signstore\\5year.pfx");
		ks.load(in, "11111111".toCharArray());
		in.close();
		RSAPrivateKey prik = null;
		X509Certificate cert = null;
		// Takes the first alias that holds a key entry and stops; the key itself is recovered with
		// an empty password, not the store password.
		for(Enumeration aliases = ks.aliases();aliases.hasMoreElements(); ){
			String alias = (String)aliases.nextElement();
			if(ks.isKeyEntry(alias)){
				ConsoleLogger.logString(alias);
				prik = (RSAPrivateKey)ks.getKey(alias, "".toCharArray());
				cert = (X509Certificate)ks.getCertificate(alias);
				break;
			}
		}
		byte[] plainText = "1".getBytes();
		Signature sig = Signature.getInstance("SHA1withRSA","INFOSEC");
		sig.initSign(prik);
		sig.update(plainText);
		byte[] signed = sig.sign();
		
		PKCS7SignedData p7sdp = new PKCS7SignedData();
		p7sdp.setContent(plainText);
		// This is the SHA-1 OID, matching the SHA1withRSA signature made above.
		p7sdp.setDigestAlgOid("1.3.14.3.2.26");
		p7sdp.setDigestEncryptionAlgOid(OID.ID_RSA);
		p7sdp.setContent(plainText);
		// The issuer's DER encoding together with the serial number identifies the signing
		// certificate inside the signed-data structure.
		p7sdp.setSignCertIssuerSubjectDer(cert.getIssuerX500Principal().getEncoded());
		p7sdp.setSignCertSN(cert.getSerialNumber());
		p7sdp.setSignature(signed);
		
		PKCS7SignedDataGenerater p7sdg = new PKCS7SignedDataGenerater(p7sdp);
		byte[] p7 = p7sdg.generatePKCS7SignedData();
		
		//debug logger
		ConsoleLogger.logBinary("P7", p7);
		// Writes the generated structure to a file as well as logging it.
		ConsoleLogger.saveBinary("d:/TEMP/testgenp7.p7b", p7);
	}
	
}
