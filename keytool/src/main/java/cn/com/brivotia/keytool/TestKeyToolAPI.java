/*
 * Runs four KeyToolAPI calls in turn against one PFX path and password held in static fields. Two
 * calls generate certificate requests for an SM2 256-bit key, one imports a Base64 certificate,
 * and one reads the signing certificate's subject. Each call has its own try block, so on failure
 * it prints a stack trace and a failure line, and the next call still runs. All four share one
 * file, so later steps see whatever earlier ones left in it.
 */
package cn.com.brivotia.keytool;

import java.security.cert.X509Certificate;

public class TestKeyToolAPI {

	/**
	 * Absolute drive-letter path and password shared by every test method. Change both here to
	 * point the run at another PFX.
	 */
	static String pfxfile = "d:/Temp/test.pfx";
	static String pfxPwd = "11111111";
	
	public static void main(String[] args) throws Exception {
		try {
			testGenSM2P10();
			System.out.println("Gen P10 successed");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Gen P10 failed");
		}
		try {
			testGenCFCAP10();
			System.out.println("Gen CFCA P10 successed");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Gen CFCA P10 failed");
		}
		
		try {
			testImportCert();
			System.out.println("Import cert successed");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Import cert failed");
		}
		
		try {
			testGetDN();
			System.out.println("get subject successed");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("get subject failed");
		}
	}

	/**
	 * Runs last, so it reads the PFX after the import attempt, and prints the subject after a
	 * Chinese label meaning certificate subject.
	 */
	private static void testGetDN() throws Exception {
		X509Certificate cert =  KeyToolAPI.getSignCertInPFX(pfxfile, pfxPwd);
		System.out.println("证书主题:"+cert.getSubjectDN().getName());
	}

	private static void testImportCert() throws Exception {
		// The certificate is passed as single-line Base64 text, not as a file path.
		String cert = "MIICEzCCAbegAwIBAgIGAJWY31+kMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzA2MDcwODQ1MThaFw0xODA2MDcwODQ1MThaMBUxEzARBgNVBAMMCnNtMnRlc3QxMDAwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATaHfSE2bo91fYqTe0mxJ2XAcobAyB/DH/q2wKhvEh7dhxOBzBWbfgszYkiCSvFBcgakFatWOz8kAVbwYr0HZFAo4HAMIG9MB8GA1UdIwQYMBaAFIa2/I/Bfx5Eq1Jmhg4KnyGkT2dTMAkGA1UdEwQCMAAwYwYDVR0fBFwwWjBYoFagVKRSMFAxDjAMBgNVBAMMBWNybDUwMQwwCgYDVQQLDANjcmwxIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMQswCQYDVQQGEwJjbjALBgNVHQ8EBAMCB4AwHQYDVR0OBBYEFCXVxBVZQPqMcajCeVwpbPOgWLZOMAwGCCqBHM9VAYN1BQADSAAwRQIgQrVdzeQegL05KC+l2n6gfgWasO3Y77RRjTrgieA7kTsCIQDljQOJvXslaeiSz7UY/jLFlt8+R2V0srRz0iyTc7TkvA==";
		KeyToolAPI.importCert2PFX(pfxfile, pfxPwd, cert);
	}

	private static void testGenCFCAP10() throws Exception {
		String keyType = "SM2";
		// Passes key type SM2 with size 256, the same pair used in testGenSM2P10. The two methods
		// differ only in which KeyToolAPI method they call.
		int keySize = 256;
		String subject = "CN=testkeytool";
		String p10 = KeyToolAPI.generateCFCAP10(pfxfile, pfxPwd, keyType, keySize, subject);
		System.out.println(p10);
	}

	private static void testGenSM2P10() throws Exception {
		String keyType = "SM2";
		int keySize = 256;
		String subject = "CN=testkeytool";
		String p10 = KeyToolAPI.generateP10(pfxfile, pfxPwd, keyType, keySize, subject);
		System.out.println(p10);
	}

}
