/*
 * Manages PKCS#12 (PFX) key stores through the INFOSEC JCE provider. It generates RSA or SM2 key
 * pairs stored with a placeholder certificate, builds PKCS#10 requests from a stored key, imports
 * a certificate or PKCS#7 chain once its public key matches the stored private key, exports the
 * certificate and private key as DER or Base64, and prints a store's contents. main registers the
 * provider and sets up SM2/SDF first, then either runs the interactive menu loop or dispatches on
 * args[0] with flag/value pairs. Each operation has an argument-driven form for main and a
 * prompting no-argument form; both read through parsePFXFile, loadPfx and parsePfx and write
 * through savePFX. The only mutable instance state is console and lastPfxFile.
 */
package cn.com.brivotia.keytool;

import cn.com.brivotia.asn1.x509.X509Name;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.JCESM2PrivateKey;
import cn.com.brivotia.jce.provider.JCESM2PublicKey;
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
import java.io.Console;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no key material between operations: every command reloads the PFX from disk, works on the
 * PfxFile built by parsePfx, and writes results straight back to files.
 */
public class KeyTool {

	/**
	 * Null when the JVM has no interactive console, for example when input is piped;
	 * getUserPassword then reads the password from System.in like any other answer, without hiding
	 * it.
	 */
	private Console console = System.console();
	
	/**
	 * Parallel to optiondescs and orderdescs: showUsage and showOrder use the same index i for all
	 * three, so a command added here needs an entry at the same position in both of the others.
	 */
	private static final String[] options = { "-gk", "-gp", "-i", "-e", "-s" };
	private static final String[] optiondescs = { "generateKeyPair", "generateP10", "importCertificate", "exportCertificate", "showPfx"};
	private static final String gkdescs = "-f : pfx文件路径\n     -p : 文件密码\n     -t : 类型(RSA / SM2)\n     -s : 生成秘钥长度(RSA类型) *";
	private static final String gpdescs = "-f : pfx文件路径\n     -p : 文件密码\n     -cd : 证书DN\n     -cu : 证书UID(SM2类型) *";
	private static final String idescs = "-f : pfx文件路径\n     -p : 文件密码\n     -ce : 导入的证书路径";
	private static final String edescs = "-f : pfx文件路径\n     -p : 文件密码\n     -k : 证书导出格式(base64 / der)";
	private static final String sdescs = "-f : pfx文件路径\n     -p : 文件密码";
	/**
	 * Keeps the order of options (-gk, -gp, -i, -e, -s), so orderdescs[i] is the flag help for
	 * options[i].
	 */
	private static final String[] orderdescs = { gkdescs, gpdescs, idescs, edescs, sdescs };
	
	/**
	 * Prints each command with its short name, then the per-command flag help from showOrder; only
	 * reached through "-help".
	 */
	private static void showUsage() {
		System.out.println();
		System.out.println("Usage: KeyTool Method [-options]");
		System.out.println("where options include:");
		for (int i = 0; i < options.length; i++) {
			System.out.println(" " + options[i] + ":" + optiondescs[i]);
		}
		System.out.println();
		showOrder();
	}
	
	private static void showOrder() {
		System.out.println("  Usage: KeyTool parameter [-orders]");
		System.out.println("  where orders include:");
		for (int i = 0; i < options.length; i++) {
			System.out.println("   " + options[i] + ":");
			System.out.println("     " + orderdescs[i]);
		}
	}
	
	/**
	 * The provider is registered before anything else because every KeyStore, CertificateFactory
	 * and KeyPairGenerator lookup below names "INFOSEC" explicitly and would throw
	 * NoSuchProviderException without it. SM2 settings and SDFJNI.init are likewise applied before
	 * any key work starts.
	 */
	public static void main(String[] args) throws Exception {
		Security.addProvider(new InfosecProvider());
		SM2.setSM2SignModeHard(false);
		SM2.setSM2Provider(null);
		SDFJNI.init();  //初始化SDF
		KeyTool kt = new KeyTool();
		System.out.println("InfosecSM2PFXTool v1.0.0.2");
		
		// Running with no arguments enters the interactive menu loop; any arguments switch to
		// one-shot command mode.
		if (args == null || args.length <= 0) {
			if (args.length == 0) {
				kt.showMainMenu();
			}
		} else {
			String par1 = null, par2 = null, par3 = null, par4 = null;
			Map<String, String> map = new HashMap<String, String>(); 
			// 通过args.length判断保存几个参数值	
			if (args.length == 5) {
				// Flags sit at odd indexes and their values at the following even index, e.g. "-s
				// -f a.pfx -p pw" (5 args) gives {-f=a.pfx, -p=pw}. Only 5, 7 or 9 arguments fill
				// the map; any other count leaves it empty, so every lookup below returns null and
				// the called operation reports a missing parameter.
				map.put(args[1], args[2]);
				map.put(args[3], args[4]); 
			} 
			if (args.length == 7) {
				map.put(args[1], args[2]);
				map.put(args[3], args[4]); 
				map.put(args[5], args[6]); 
			}
			if (args.length == 9) {
				map.put(args[1], args[2]);
				map.put(args[3], args[4]); 
				map.put(args[5], args[6]); 
				map.put(args[7], args[8]); 
			}
			
			// Splits the tokens after the command into flags (odd positions) and values (even
			// positions); the flags in listKey decide which map lookups happen in the dispatch
			// below.
			List<String> listKey = new ArrayList<String>();
			List<String> listValue = new ArrayList<String>();
			for (int i = 1; i < args.length; i++) {
				if (i % 2 == 0) {
					listValue.add(args[i]);
				} else {
					listKey.add(args[i]);
				}
			}
			
			// "-help" prints usage and ignores any other arguments.
			if (args[0].equalsIgnoreCase("-help")) {
				showUsage();
			} else {
				// Nine arguments (four pairs including -s) select the RSA variant with a key
				// length; seven arguments select the SM2 variant. Example: "-gk -f k.pfx -p pw -t
				// RSA -s 2048". Any other count does nothing.
				if (args[0].equalsIgnoreCase("-gk")) {
					if (args.length == 9) {
						for (String key : listKey) {
							if (key.equalsIgnoreCase("-f")) {
								par1 = map.get("-f");
							}
							if (key.equalsIgnoreCase("-p")) {
								par2 = map.get("-p");
							}
							if (key.equalsIgnoreCase("-t")) {
								par3 = map.get("-t");
							}
							if (key.equalsIgnoreCase("-s")) {
								par4 = map.get("-s");
							}
						}
						kt.generateKeyPair(par1, par2, par3, par4);
					} else if (args.length == 7) {
						for (String key : listKey) {
							if (key.equalsIgnoreCase("-f")) {
								par1 = map.get("-f");
							}
							if (key.equalsIgnoreCase("-p")) {
								par2 = map.get("-p");
							}
							if (key.equalsIgnoreCase("-t")) {
								par3 = map.get("-t");
							}
						}
						kt.generateKeyPair(par1, par2, par3);
					}
				} else if (args[0].equalsIgnoreCase("-gp")) {
					if (args.length == 9) {
						for (String key : listKey) {
							if (key.equalsIgnoreCase("-f")) {
								par1 = map.get("-f");
							}
							if (key.equalsIgnoreCase("-p")) {
								par2 = map.get("-p");
							}
							if (key.equalsIgnoreCase("-cd")) {
								par3 = map.get("-cd");
							}
							if (key.equalsIgnoreCase("-cu")) {
								par4 = map.get("-cu");
							}
						}
						kt.generateP10(par1, par2, par3, par4);
					} else if (args.length == 7) {
						for (String key : listKey) {
							if (key.equalsIgnoreCase("-f")) {
								par1 = map.get("-f");
							}
							if (key.equalsIgnoreCase("-p")) {
								par2 = map.get("-p");
							}
							if (key.equalsIgnoreCase("-cd")) {
								par3 = map.get("-cd");
							}
						}
						kt.generateP10(par1, par2, par3);
					}
				} else if (args[0].equalsIgnoreCase("-i")) {
					for (String key : listKey) {
						if (key.equalsIgnoreCase("-f")) {
							par1 = map.get("-f");
						}
						if (key.equalsIgnoreCase("-p")) {
							par2 = map.get("-p");
						}
						if (key.equalsIgnoreCase("-ce")) {
							par3 = map.get("-ce");
						}
					}
					kt.importCertificate(par1, par2, par3);
				} else if (args[0].equalsIgnoreCase("-e")) {
					for (String key : listKey) {
						if (key.equalsIgnoreCase("-f")) {
							par1 = map.get("-f");
						}
						if (key.equalsIgnoreCase("-p")) {
							par2 = map.get("-p");
						}
						if (key.equalsIgnoreCase("-k")) {
							par3 = map.get("-k");
						}
					}
					kt.exportCertificate(par1, par2, par3);
				} else if (args[0].equalsIgnoreCase("-s")) {
					for (String key : listKey) {
						if (key.equalsIgnoreCase("-f")) {
							par1 = map.get("-f");
						}
						if (key.equalsIgnoreCase("-p")) {
							par2 = map.get("-p");
						}
					}
					kt.showPfx(par1, par2);
				} else {
					// An unrecognised command escapes main as an exception, so the JVM prints the
					// stack trace and exits with an error.
					throw new Exception("输入有误,请检查输入命令");
				}
			}
		}
	}

	/**
	 * Loops until option 6, the only path out, calls System.exit. After every other choice it
	 * waits for Enter so the operation's output stays on screen before the menu is printed again.
	 */
	private void showMainMenu() throws Exception {
		int s = -1;
		while (true) {
			s = showMenu(
					"What do you want?", 
					Resources.MENU_MAIN);

			switch (s) {
			case 1:
				showPfx();
				break;
			case 2:
				generateKeyPair();
				break;
			case 3:
				generateP10();
				break;
			case 4:
				importCertificate();
				break;
			case 5:
				exportCertificate();
				break;
			case 6:
				System.out.println("Bye.");
				System.exit(0);
				break;
			}
			getUserInput("Press \"Enter\" to continue.", "");
		}
	}
	
	/**
	 * Missing or invalid parameters are printed and the method returns. A missing certificate
	 * file, checked further down, is instead thrown to the caller. The PFX at pfxPath is
	 * overwritten in place, using the same password.
	 */
	private void importCertificate(String pfxPath, String password, String certPath) throws Exception {
		/*Read parameter*/
		try {
            if(pfxPath == null) { 
                throw new Exception("pfx文件路径不能为空"); 
            }   
            File f = new File(pfxPath);
            if(f.exists() == false || f.isFile() == false){
            	throw new Exception("pfx文件不存在");
            }
            	
            if(password == null) {
            	throw new Exception("密码不能为空");
            }
            
            if(certPath == null) {
            	throw new Exception("证书路径不能为空");
            }
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxPath, password);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		
		/*Read certificate file*/
		File certFile = new File(certPath);
		// Unlike the argument checks above, this check sits outside any try, so a missing
		// certificate file propagates out of importCertificate.
		if(certFile.exists() == false || certFile.isFile() == false){
			throw new Exception("证书文件不存在");
		};
		byte[] certContent = null;
		try{
			certContent = readFile(certFile);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Read file failed, try again or send the error message to supporter for help.");
			return;
		}
		
		/*Parse certificates*/
		Certificate[] certChain = null;
		System.out.println("Get certificate chain...");
		try{
			certChain = getCertChain(certContent);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Bad certificate file, try again or send the certificate file to supporter for help.");
			return;
		}
		// getCertChain returns null when the content is neither a single X.509 certificate nor a
		// PKCS#7 SignedData, and an empty array is possible from a PKCS#7 without certificates;
		// both end here.
		if (certChain == null || certChain.length == 0) {
			System.out.println("This is not a certificate nor PKCS#7 file, try again or send the certificate file to supporter for help.");
			return;
		}
		// The signing certificate is the one whose public key must pair with the stored private
		// key; getSignCert picks it by chain order.
		X509Certificate signCert = getSignCert(certChain);
		System.out.println("Get certificate chain ok.");
		
		/*Check public key pair*/
		System.out.println("Checking public key...");
		// Done before savePFX so that a certificate for a different key never replaces the store's
		// contents.
		if (checkPublicKey(signCert.getPublicKey(), pf.getPrik()) == false) {
			System.out.println("Import failed, the public key is not a pair with the private key.");
			return;
		}
		System.out.println("Public key checked.");
		
		/*Save PFX*/
		System.out.println("Import the certificate...");
		try{
			// savePFX builds a new store holding only this key and the imported chain, so any
			// other entries in the original file are dropped.
			savePFX(pfxPath, pf.getPrik(), password.toCharArray(), certChain);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Import the certificate failed, try again or send the error message to supporter for help.");
			return;
		}
		System.out.println("Import the certificate ok.");
	}
	
	/**
	 * 导入数字证书
	 * @throws Exception
	 */
	private void importCertificate() throws Exception {
		/*Read parameter*/
		String[] pfxInfo = null;
		try{
			pfxInfo = inputExistsPfx();
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxInfo);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		
		/*Read certificate file*/
		File certFile = inputFile("Tap the certificate or PKCS#7 file path: ");
		byte[] certContent = null;
		try{
			certContent = readFile(certFile);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Read file failed, try again or send the error message to supporter for help.");
			return;
		}
		
		/*Parse certificates*/
		Certificate[] certChain = null;
		System.out.println("Get certificate chain...");
		try{
			certChain = getCertChain(certContent);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Bad certificate file, try again or send the certificate file to supporter for help.");
			return;
		}
		if (certChain == null || certChain.length == 0) {
			System.out.println("This is not a certificate nor PKCS#7 file, try again or send the certificate file to supporter for help.");
			return;
		}
		X509Certificate signCert = getSignCert(certChain);
		System.out.println("Get certificate chain ok.");
		
		/*Check public key pair*/
		System.out.println("Checking public key...");
		if (checkPublicKey(signCert.getPublicKey(), pf.getPrik()) == false) {
			System.out.println("Import failed, the public key is not a pair with the private key.");
			return;
		}
		System.out.println("Public key checked.");
		
		/*Save PFX*/
		System.out.println("Import the certificate...");
		try{
			// pfxInfo[0] is the store path and pfxInfo[1] its password, in the order
			// inputExistsPfx fills them; the store is rewritten with the same password.
			savePFX(pfxInfo[0], pf.getPrik(), pfxInfo[1].toCharArray(), certChain);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Import the certificate failed, try again or send the error message to supporter for help.");
			return;
		}
		System.out.println("Import the certificate ok.");
	}
	
	/**
	 * 校验公钥
	 * @throws Exception
	 */
	private boolean checkPublicKey(PublicKey pubk, PrivateKey prik) throws Exception{
		if (prik instanceof RSAPrivateKey) {
			try {
				return checkRSAPublicKey(pubk, (RSAPrivateKey)prik);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (prik instanceof JCESM2PrivateKey) {
			try {
				return checkSM2PublicKey(pubk, (JCESM2PrivateKey)prik);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			System.out.println("Unsopport key type: \"<alg>\"".replaceAll("<alg>", prik.getClass().getName()));
			return false;
		}
	}
	
	/**
	 * 国密算法校验公钥
	 */
	public boolean checkSM2PublicKey(PublicKey pubk, JCESM2PrivateKey prik) {
		// Pairing is decided by SM2.checkKeyPair from the private scalar d and the public point
		// coordinates x and y. A public key of another class cannot pair with an SM2 private key,
		// so it is rejected without calling it.
		if (pubk instanceof JCESM2PublicKey) {
			JCESM2PublicKey sm2k = (JCESM2PublicKey)pubk;
			byte[] dstd = prik.getD();
			if (SM2.checkKeyPair(prik.getD(), sm2k.getX(), sm2k.getY())) {
				return true;
			} else {
				System.out.println("Import failed, the public key is not a pair with the private key.");
				return false;
			}
		} else {
			System.out.println("Public key and private key must int the same algorithm:\"<alg>\", but not a \"<keytype>\"."
					.replace("<alg>", "SM2")
					.replaceAll("<keytype>", pubk.getClass().getName()));
			return false;
		}
	}
	
	/**
	 * RSA算法校验公钥
	 */
	private boolean checkRSAPublicKey(PublicKey pubk, RSAPrivateKey prik) {
		// An RSA key pair shares its modulus n between the public and private halves, so equal
		// moduli are taken as a match; the public exponent is not compared.
		if (pubk instanceof RSAPublicKey) {
			RSAPublicKey rsak = (RSAPublicKey)pubk;
			if (rsak.getModulus().equals(prik.getModulus())) {
				return true;
			} else {
				System.out.println("Import failed, the public key is not a pair with the private key.");
				return false;
			}
		} else {
			System.out.println("Public key and private key must int the same algorithm:\"<alg>\", but not a \"<keytype>\"."
					.replace("<alg>", "RSA")
					.replaceAll("<keytype>", pubk.getClass().getName()));
			return false;
		}
	}
	
	/**
	 * A single certificate is returned as is. For longer chains the first element decides the
	 * order: if it is self-signed (subject equals issuer) the chain is taken as root-first and the
	 * last element is returned, otherwise the first is. Example: [root, CA, leaf] gives leaf, and
	 * [leaf, CA, root] also gives leaf.
	 */
	private X509Certificate getSignCert(Certificate[] certChain) {
		if (certChain.length == 1) {
			return (X509Certificate)certChain[0];
		} else {
			X509Certificate cert = (X509Certificate)certChain[0];
			if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
				return (X509Certificate)certChain[certChain.length - 1];
			} else {
				return cert;
			}
		}
	}

	/**
	 * Normalises PEM text to DER, then first tries to read one X.509 certificate; only if that
	 * throws is the content parsed as PKCS#7 SignedData and its certificates returned. Any failure
	 * of the PKCS#7 parse yields null rather than an exception.
	 */
	private Certificate[] getCertChain(byte[] content) throws Exception{
		content = filterAndDecodeFileContent(content);
		
		try{
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
			return new Certificate[]{cf.generateCertificate(new ByteArrayInputStream(content))};
		}
		catch(Exception e){
			try{
				PKCS7SignedData p7b = PKCS7SignedDataParser.parse(content, "INFOSEC");
				return p7b.getCerts();
			}
			catch(Exception e2){
				return null;
			}
		}
	}
	
	/**
	 * A leading byte 0x30 is the DER SEQUENCE tag, so binary certificates and PKCS#7 blobs pass
	 * through unchanged. Anything else is treated as Base64 text: each line is trimmed, lines
	 * starting with "-----" (the BEGIN/END armor) are skipped, and the rest are joined and
	 * decoded. An empty array makes content[0] throw, which the callers' catch reports as a bad
	 * certificate file.
	 */
	private byte[] filterAndDecodeFileContent(byte[] content) throws Exception {
		if (content[0] == 0x30) {
			return content;
		}
		else{
			ByteArrayInputStream in = new ByteArrayInputStream(content);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer buf = new StringBuffer();
			String line = null;
			while((line = reader.readLine()) != null){
				line = line.trim();
				if (line.startsWith("-----") == false) {
					buf.append(line);
				}
			}
			
			byte[] result = Base64.decode(buf.toString());
			
			return result;
		}
	}

	/**
	 * 导出私钥和证书
	 * @throws Exception
	 */
	private void exportCertificate(String pfxPath, String password, String expoType) throws Exception {
		/*Read parameter*/
		try{
            if(pfxPath == null) { 
                throw new Exception("pfx文件路径不能为空"); 
            }     
            File f = new File(pfxPath);
            if(f.exists() == false || f.isFile() == false){
            	throw new Exception("pfx文件不存在");
            }
            	
            if(password == null) {
            	throw new Exception("pfx文件密码不能为空");
            }
			
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxPath, password);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		
		/*Save cert*/
		String certPath = pfxPath + ".cer";
		try{
			// Only the exact string "base64" selects Base64; every other value writes raw DER.
			saveCertificate(pf.getCert(), certPath, expoType.equals("base64"));
			System.out.println("Save certificate to \"" + certPath + "\".");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Save certificate failed as \"" + certPath + "\".");
			return;
		}
		
		/*Save private key*/
		String keyPath = pfxPath + ".key";
		try{
			savePrivateKey(pf.getPrik(), keyPath, expoType.equals("base64"));
			System.out.println("Save private key to \"" + keyPath + "\".");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Save private key failed as \"" + keyPath + "\".");
			return;
		}
	}
	
	/**
	 * 导出证书，可选导出私钥
	 * 
	 * @throws Exception
	 */
	private void exportCertificate() throws Exception {
		/*Read parameter*/
		String[] pfxInfo = null;
		try{
			pfxInfo = inputExistsPfx();
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxInfo);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}

		/*Get the parameters*/
		String[] exportPara = getExportParameter();
		
		/*Save cert*/
		String certPath = pfxInfo[0] + ".cer";
		try{
			saveCertificate(pf.getCert(), certPath, exportPara[1].equals("base64"));
			System.out.println("Save certificate to \"" + certPath + "\".");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Save certificate failed as \"" + certPath + "\".");
			return;
		}
		
		/*Save private key*/
		if("y".equals(exportPara[0])){
			String keyPath = pfxInfo[0] + ".key";
			try{
				savePrivateKey(pf.getPrik(), keyPath, exportPara[1].equals("base64"));
				System.out.println("Save private key to \"" + keyPath + "\".");
			}
			catch(Exception e){
				e.printStackTrace();
				System.out.println("Save private key failed as \"" + keyPath + "\".");
				return;
			}
		}
	}
	
	/**
	 * Writes k.getEncoded() either as raw bytes or as Base64 text, without PEM BEGIN/END lines.
	 * FileOutputStream truncates an existing file. A failure while closing is swallowed, so an
	 * exception from the write is the one the caller sees.
	 */
	private void savePrivateKey(PrivateKey k, String path, boolean base64) throws Exception{
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(path);
			byte[] tbw = base64 ? Base64.encode(k.getEncoded()).getBytes() : k.getEncoded();
			out.write(tbw);
			out.flush();
		}
		finally{
			try{
				if(out != null){ out.close(); }
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Same layout as savePrivateKey, but for the certificate's DER encoding.
	 */
	private void saveCertificate(Certificate cert, String path, boolean base64) throws Exception{
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(path);
			byte[] tbw = base64 ? Base64.encode(cert.getEncoded()).getBytes() : cert.getEncoded();
			out.write(tbw);
			out.flush();
		}
		finally{
			try{
				if(out != null){ out.close(); }
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * result[0] stays null unless the answer is y in any case, and callers test it with
	 * "y".equals, so null means no. showMenu only returns numbers within the encode menu, and
	 * choices 1 and 2 map to "der" and "base64".
	 */
	private String[] getExportParameter() throws Exception{
		String[] result = new String[2];
		String answer = getUserInput("Do you want export private key?<y/n>:", "n");
		if(answer.toLowerCase().equals("y")){
			result[0] = "y";
		}
		
		int s = showMenu(
				"Select the encode please:", 
				Resources.MENU_ENCODE);
		
		if(s == 1){ result[1] = "der"; }
		if(s == 2){ result[1] = "base64"; }
		
		return result;
	}
	
	/**
	 * 生成证书请求文件
	 * @throws Exception
	 */
	private void generateP10(String pfxPath, String password, String DNs, String UIDs) throws Exception{
		/*Read parameter*/
		try{
            if(pfxPath == null) { 
                throw new Exception("请输入pfx文件路径"); 
            }     
            File f = new File(pfxPath);
            if(f.exists() == false || f.isFile() == false){
            	throw new Exception("文件不存在");
            }
            
            // This variant also rejects an empty password and an empty DN, which the import,
            // export and show variants do not check.
            if(password == null || "".equals(password)) {
            	throw new Exception("pfx文件密码不能为空");
            }
            
            if(DNs == null || "".equals(DNs)) {
            	throw new Exception("请输入证书主题");
            }
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxPath, password);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		PrivateKey priK = pf.getPrik();
		if(priK instanceof RSAPrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "RSA"));
		}
		else if(priK instanceof JCESM2PrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "SM2"));
		}
		// Built outside the try below, so a DN that X509Name cannot parse throws out of the method
		// instead of printing the request-failure message.
		X509Name dn = new X509Name(DNs);  //DN
		
		/*Generate p10*/
		try{
			if(priK instanceof JCESM2PrivateKey){
				System.out.println("Generating certificate request...");
				// The public key is taken from the certificate stored with the key, not derived
				// from the private key, so the request carries whatever key that certificate
				// holds.
				String p10 = generateP10Uid(pf.getCert().getPublicKey(), priK, dn, UIDs);
				if(p10 != null){
					
					System.out.println("Certificate request generated as below:");
					System.out.print(p10);
					File f = new File("p10.txt");
					if(!f.exists()) { 
						f.createNewFile(); 
					} 
					byte[] bytes = new byte[512]; 
					bytes = p10.getBytes(); 
					int b = p10.length(); //是字节的长度 
					FileOutputStream fos = new FileOutputStream(f); 
					fos.write(bytes,0,b);  //将bytes字节写到fos文件中
					fos.close();
				}
			} else { 
				throw new Exception("该pfx文件不是SM2格式,请输入正确参数..");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate certificate request request, please send the error message above to supporter for help or try again.");
			return;
		}
	}
	
	/**
	 * 生成证书请求文件
	 * @throws Exception
	 */
	private void generateP10(String pfxPath, String password, String DNs) throws Exception{
		/*Read parameter*/
		try{
            if(pfxPath == null) { 
                throw new Exception("请输入pfx文件路径"); 
            }     
            File f = new File(pfxPath);
            if(f.exists() == false || f.isFile() == false){
            	throw new Exception("文件不存在");
            }
            
            if(password == null || "".equals(password)) {
            	throw new Exception("pfx文件密码不能为空");
            }
            
            if(DNs == null || "".equals(DNs)) {
            	throw new Exception("请输入证书主题");
            }
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxPath, password);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		PrivateKey priK = pf.getPrik();
		if(priK instanceof RSAPrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "RSA"));
		}
		else if(priK instanceof JCESM2PrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "SM2"));
		}
		X509Name dn = new X509Name(DNs);  //DN
		
		/*Generate p10*/
		try{
			System.out.println("Generating certificate request...");
			if(priK instanceof RSAPrivateKey){
				String p10 = generateP10(pf.getCert().getPublicKey(), priK, dn);
				if(p10 != null){
					
					System.out.println("Certificate request generated as below:");
					System.out.print(p10);
					File f = new File("p10.txt");
					if(f.exists()==false){ 
						f.createNewFile(); 
					} 
					byte[] bytes = new byte[512]; 
					bytes = p10.getBytes(); 
					int b = p10.length(); //是字节的长度 
					FileOutputStream fos = new FileOutputStream(f); 
					fos.write(bytes,0,b);  //将bytes字节写到fos文件中
					fos.close();
				}
			} else { 
				throw new Exception("该pfx文件不是RSA格式,请输入正确参数..");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate certificate request request, please send the error message above to supporter for help or try again.");
			return;
		}
	}
	/**
	 * 生成证书请求文件
	 * @throws Exception
	 */
	private void generateP10() throws Exception {
		/*Read parameter*/
		String[] pfxInfo = null;
		try{
			pfxInfo = inputExistsPfx();
			
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Read and parse PFX file*/
		PfxFile pf = null;
		try{
			pf = parsePFXFile(pfxInfo);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		PrivateKey priK = pf.getPrik();
		if(priK instanceof RSAPrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "RSA"));
		}
		else if(priK instanceof JCESM2PrivateKey){
			System.out.println("KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "SM2"));
		}
		// inputSubject keeps prompting until X509Name accepts the text.
		X509Name dn = inputSubject();  //DN
		
		/*Generate p10*/
		try{
			System.out.println("Generating certificate request...");
			String p10 = generateP10(pf.getCert().getPublicKey(), priK, dn);
			if(p10 != null){
				
				System.out.println("Certificate request generated as below:");
				System.out.print(p10);
				File f = new File("p10.txt");
				if(f.exists()==false){ 
					f.createNewFile(); 
				} 
				byte[] bytes = new byte[512]; 
				bytes = p10.getBytes(); 
				int b = p10.length(); //是字节的长度 
				FileOutputStream fos = new FileOutputStream(f); 
				fos.write(bytes,0,b);  //将bytes字节写到fos文件中
				fos.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate certificate request request, please send the error message above to supporter for help or try again.");
			return;
		}
	}
	
	/**
	 * For RSA the request is built with no attributes through the INFOSEC provider. For SM2 the
	 * JCE keys are rewrapped: the public key from its encoded bytes, the private key from its
	 * scalar d. The request is signed with SM3withSM2 and the UID string is converted with the
	 * platform default charset. Other key types print a message and return null, which callers
	 * treat as nothing to write.
	 */
	private String generateP10Uid(PublicKey pubk, PrivateKey prik, X509Name dn, String UIDs) throws Exception{
		
		if(prik instanceof RSAPrivateKey){
			PKCS10CertificationRequest p10request = new PKCS10CertificationRequest(dn, pubk, null, prik, "INFOSEC");
			return CryptoUtil.createbase64csr(p10request);
		}
		else if(prik instanceof JCESM2PrivateKey){
			String uid = UIDs;
			byte[] uidbs = (uid == null) ? null : uid.getBytes();		
			JCESM2PrivateKey jsprik = (JCESM2PrivateKey)prik;
			PKCS10CertificationRequest p10request = new PKCS10CertificationRequest("SM3withSM2", dn, new SM2PublicKey(pubk.getEncoded()), new SM2PrivateKey(jsprik.getD()), uidbs);
			return CryptoUtil.createbase64csr(p10request);
		}
		else{
			System.out.println("Unsopport key type: \"<alg>\"".replaceAll("<alg>", prik.getAlgorithm()));
			return null;
		}
	}
	
	/**
	 * Same as generateP10Uid except that the SM2 user ID comes from the interactive inputSM2ID
	 * menu.
	 */
	private String generateP10(PublicKey pubk, PrivateKey prik, X509Name dn) throws Exception{
		if(prik instanceof RSAPrivateKey){
			PKCS10CertificationRequest p10request = new PKCS10CertificationRequest(dn, pubk, null, prik, "INFOSEC");
			return CryptoUtil.createbase64csr(p10request);
		}
		else if(prik instanceof JCESM2PrivateKey){
			String uid = inputSM2ID();
			byte[] uidbs = (uid == null) ? null : uid.getBytes();
			
			JCESM2PrivateKey jsprik = (JCESM2PrivateKey)prik;
			PKCS10CertificationRequest p10request = new PKCS10CertificationRequest("SM3withSM2", dn, new SM2PublicKey(pubk.getEncoded()), new SM2PrivateKey(jsprik.getD()), uidbs);
			return CryptoUtil.createbase64csr(p10request);
		}
		else{
			System.out.println("Unsopport key type: \"<alg>\"".replaceAll("<alg>", prik.getAlgorithm()));
			return null;
		}
	}
	
	/**
	 * Choice 1 sends no user ID, choice 2 a fixed 16-character ID, and choice 3 whatever the user
	 * types, where a blank entry gives an empty string.
	 */
	private String inputSM2ID() throws Exception{
		
		int s = showMenu(
				"Select the UID for generate SM2 Certificate Request please.", 
				Resources.MENU_SM2_UID);
		
		switch(s){
		case 1:
			return null;
		case 2:
			return "1234567812345678";
		case 3:
			return getUserInput("Tap the UID please: ", "");
		default:
			return inputSM2ID();
		}
	}
	
	/**
	 * Each unparsable entry prints a message and calls itself again, so it only returns a DN that
	 * X509Name accepted.
	 */
	private X509Name inputSubject() throws Exception{
		String dn = getUserInput("Tap the SubjectDN please: ", "");
		try{
			return new X509Name(dn);
		}
		catch(Exception e){
			System.out.println("The subject \"<dn>\" is not a X509Name, tap it again please.".replaceAll("<dn>", dn));
			return inputSubject();
		}
	}
	
	/**
	 * Command-line RSA key creation. A missing target file is created empty first and is later
	 * overwritten by savePFX. The stored certificate is a self-signed placeholder with subject
	 * CN=tempcert.
	 */
	private void generateKeyPair(String path, String pwd, String type, String length) throws Exception{
		/*Input parameter*/
		try{
			if(path == null) { 
                throw new Exception("pfx文件路径不能为空"); 
            }   
            File f = new File(path);
            if(f.exists() == false){
            	f.createNewFile();
            }
            
            if(pwd == null) {
            	throw new Exception("pfx文件密码不能为空");
            }
            
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Parse algorithm and generate keypair*/
		KeyPair kp = null;
		Certificate cert = null;
		try{

			// Both checks are case-sensitive exact matches: the type must be "RSA" and the length
			// the string "1024" or "2048".
			if (type.equals("RSA") == false) {
				throw new Exception("类型输入有误,请输入'RSA'");
			}
			
			if (length.equals("1024") == false && length.equals("2048") == false) {
				throw new Exception("长度输入有误,选择'1024/2048'");
			}
			
			kp = generateRSAKeyPair(length);
			cert = generateRSACert(kp);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate keypair failed, please send the error message above to supporter for help or try again.");
			return;
		}
		
		/*Save PFX file*/
		try{
			System.out.println("Generate pfx file...");
			savePFX(path, kp.getPrivate(), pwd.toCharArray(), new Certificate[]{cert});
			System.out.println("Generate pfx file finished.");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate pfx file failed, please send the error message above to supporter for help or try again.");
		}
	}
	
	/**
	 * Command-line SM2 key creation. The type must be exactly "SM2", and the stored certificate is
	 * built from the fixed template in generateSM2Cert.
	 */
	private void generateKeyPair(String path, String pwd, String type) throws Exception{
		/*Input parameter*/
		try{
			if(path == null) { 
                throw new Exception("pfx文件路径不能为空"); 
            }   
            File f = new File(path);
            if(f.exists() == false){
            	f.createNewFile();
            }
             if(pwd == null) {
            	throw new Exception("pfx文件密码不能为空");
            }
            
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Parse algorithm and generate keypair*/
		KeyPair kp = null;
		Certificate cert = null;
		try{
			if (type.equals("SM2") == false) {
				throw new Exception("类型输入有误,请输入'SM2'");
			}
			kp = generateSM2KeyPair();
			cert = generateSM2Cert(kp);
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate keypair failed, please send the error message above to supporter for help or try again.");
			return;
		}
		
		/*Save PFX file*/
		try{
			System.out.println("Generate pfx file...");
			savePFX(path, kp.getPrivate(), pwd.toCharArray(), new Certificate[]{cert});
			System.out.println("Generate pfx file finished.");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate pfx file failed, please send the error message above to supporter for help or try again.");
		}
	}
	/**
	 * 生成密钥对
	 * @throws Exception
	 */
	private void generateKeyPair() throws Exception{
		/*Input parameter*/
		String[] pfxinfo = null;
		try{
			pfxinfo = inputNewPfx();
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Select algorithm*/
		int s = showMenu(
				"Select the algorithm please.", 
				Resources.MENU_KEY_TYPES);
		
		/*Parse algorithm and generate keypair*/
		KeyPair kp = null;
		Certificate cert = null;
		try{
			switch(s){
			case 1:
				kp = generateRSAKeyPair();
				cert = generateRSACert(kp);
				break;
			case 2:
				kp = generateSM2KeyPair();
				cert = generateSM2Cert(kp);
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate keypair failed, please send the error message above to supporter for help or try again.");
			return;
		}
		
		/*Save PFX file*/
		try{
			System.out.println("Generate pfx file...");
			// pfxinfo[0] is the new store path and pfxinfo[1] the confirmed password; savePFX
			// replaces any existing file there.
			savePFX(pfxinfo[0], kp.getPrivate(), pfxinfo[1].toCharArray(), new Certificate[]{cert});
			System.out.println("Generate pfx file finished.");
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Generate pfx file failed, please send the error message above to supporter for help or try again.");
		}
	}
	
	/**
	 * RSA密钥对生成（命令参数）
	 * @throws Exception
	 */
	private KeyPair generateRSAKeyPair(String length) throws Exception{
		System.out.println("Generate \"<alg>\" key pair...".replaceAll("<alg>", "RSA"));
		int kl = -1;
		if (length.equals("1024") == false && length.equals("2048") == false) {
			throw new Exception("秘钥长度输入有误,选择'1024/2048'");
		} else {
			kl = Integer.parseInt(length);
		}
		
		KeyPair kp;
		try{
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "INFOSEC");
			kpg.initialize(kl);
			kp = kpg.generateKeyPair();
		}
		catch(Exception e){
			throw new Exception("密钥对生成失败");
		}
		System.out.println("Generate key pair finished.");
		return kp;
	}
	
	/**
	 * RSA密钥对生成
	 * @throws Exception
	 */
	private KeyPair generateRSAKeyPair() throws Exception{
		System.out.println("Generate \"<alg>\" key pair...".replaceAll("<alg>", "RSA"));
		// The interactive length is any integer from 1024 up, e.g. 3072, unlike the command line,
		// which only allows 1024 or 2048.
		int kl = getInputRSAKeyLength();
		
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "INFOSEC");
		kpg.initialize(kl);
		KeyPair kp = kpg.generateKeyPair();
		
		System.out.println("Generate key pair finished.");
		return kp;
	}
	
	/**
	 * SM2密钥对生成
	 * @throws Exception
	 */
	private KeyPair generateSM2KeyPair() throws Exception {
		System.out.println("Generate \"<alg>\" key pair...".replaceAll("<alg>", "SM2"));
		
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		byte[] d = new byte[32];
		
		SM2.genKeyPair(d, x, y);
		
		JCESM2PrivateKey prik = new JCESM2PrivateKey(d);
		
		JCESM2PublicKey pubk = new JCESM2PublicKey();
		pubk.setX(x);
		pubk.setY(y);
		
		KeyPair kp = new KeyPair(pubk, prik);
		System.out.println("Generate key pair finished.");
		return kp;
	}
	
	/**
	 * SM2证书生成（简单的自制SM2证书）
	 * @throws Exception
	 */
	private Certificate generateSM2Cert(KeyPair kp) throws Exception{
		byte[] cert = Base64.decode(
		"MIIBnTCCAUGgAwIBAgIFMAAAIHIwDAYIKoEcz1UBg3UF" + 
		"ADArMQswCQYDVQQGEwJDTjEcMBoGA1UEChMTQ0ZDQSBT" + 
		"TTIgVEVTVCBPQ0EyMTAeFw0xMjA3MzEwODQ0MDVaFw0x" + 
		"MzA3MzEwODQ0MDVaMGwxCzAJBgNVBAYTAkNOMRwwGgYD" + 
		"VQQKExNDRkNBIFNNMiBURVNUIE9DQTIxMQ0wCwYDVQQL" + 
		"EwRDTUJDMTAwLgYDVQQDFCcwNDFAWnRlc3RTTTI3MzEw" + 
		"MUB0ZXN0U00yNzMxMDFAMDAwMDAwMDEwWTATBgcqhkjO" + 
		"PQIBBggqgRzPVQGCLQNCAATi9poAhbUVn38yX3ygkQWC" + 
		"ppIasFe2CBw5G3xdhdwZ9dngYDJ4Qa4p7+p980YOtz8R" + 
		"MLDE75uD3E9z57prOqEWow8wDTALBgNVHQ8EBAMCBsAw" + 
		"DAYIKoEcz1UBg3UFAANIADBFAiA/RszY52vRpDT229+X" + 
		"mxWRACywsWJJqV1mQM40jSp50wIhAOu2STLGUwnDv2oX" + 
		"pm73n1IOzVOmTwCkhy0bcMMGRGsf");
		
		// Overwrite the public key inside the template certificate
		byte[] pubk = kp.getPublic().getEncoded();
		// The encoded key is copied starting at byte offset 221 of the template and overwrites
		// pubk.length bytes; an encoding too long to fit makes arraycopy throw.
		System.arraycopy(pubk, 0, cert, 221, pubk.length);
		
		CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
		ByteArrayInputStream in = new ByteArrayInputStream(cert);
		return cf.generateCertificate(in);
	}
	
	//证书生成！
	private Certificate generateRSACert(KeyPair kp) throws Exception{
		//CN=tempcert
		return generateRSACert("CN=tempcert", kp.getPublic(), kp.getPrivate(), "SHA1withRSA");
	}
	
	/**
	 * Command-line display of a store: prints the key alias, the certificate's toString form, and
	 * the key type and size. The input stream is closed in finally whether or not parsing
	 * succeeds.
	 */
	private void showPfx(String pfxPath, String password) {
		/*Input parameter*/
		try{

			if(pfxPath == null) { 
                throw new Exception("pfx文件路径不能为空"); 
            }     
            File f = new File(pfxPath);
            if(f.exists() == false || f.isFile() == false) {
            	throw new Exception("pfx文件不存在");
            } 
            
            if(password == null) {
            	throw new Exception("pfx文件密码不能为空");
            }
            
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Load PFX*/
		FileInputStream pfxin = null;
		try{
			System.out.println("Loading PFX file...");
			pfxin = new FileInputStream(pfxPath);
			KeyStore ks = loadPfx(pfxin, password);
			System.out.println("PFX file loaded.");
			
			System.out.println("Parsing PFX file...");
			PfxFile pf = parsePfx(ks);
			System.out.println("File parsed.");
			
			/*Show contents*/
			System.out.println("================================================");
			System.out.println("Aliase:" + pf.getKeyAlias());
			if(pf.getCert() != null){
				System.out.println("Certificate:");
				System.out.println(pf.getCert().toString());
			}
			if(pf.getPrik() != null){
				System.out.println("Private Key:");
				Key k = pf.getPrik();
				if(k instanceof RSAPrivateKey){
					RSAPrivateKey prik = (RSAPrivateKey)k;
					System.out.println("\t" + "KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "RSA"));
					// RSA size is the modulus bit length, e.g. 2048 for a 2048-bit key.
					System.out.println("\tLENGTH : " + prik.getModulus().bitLength());
				}
				if(k instanceof JCESM2PrivateKey){
					JCESM2PrivateKey prik = (JCESM2PrivateKey)k;
					System.out.println("\t" + "KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "SM2"));
					// SM2 size is the byte length of d times 8, e.g. 32 bytes give 256.
					System.out.println("\tLENGTH : " + (prik.getD().length * 8));
				}
				System.out.println("================================================");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		finally{
			try{
				if(pfxin != null){ pfxin.close(); }
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * 证书信息显示
	 */
	private void showPfx() {
		/*Input parameter*/
		String[] pfxInfo = null;
		try{
			pfxInfo = inputExistsPfx();
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, there are something wrong while reading your inputs, try again or cry for support please.");
			return;
		}
		
		/*Load PFX*/
		FileInputStream pfxin = null;
		try{
			System.out.println("Loading PFX file...");
			pfxin = new FileInputStream(pfxInfo[0]);
			KeyStore ks = loadPfx(pfxin, pfxInfo[1]);
			System.out.println("PFX file loaded.");
			
			System.out.println("Parsing PFX file...");
			PfxFile pf = parsePfx(ks);
			System.out.println("File parsed.");
			
			/*Show contents*/
			System.out.println("================================================");
			System.out.println("Aliase:" + pf.getKeyAlias());
			if(pf.getCert() != null){
				System.out.println("Certificate:");
				System.out.println(pf.getCert().toString());
			}
			if(pf.getPrik() != null){
				System.out.println("Private Key:");
				Key k = pf.getPrik();
				if(k instanceof RSAPrivateKey){
					RSAPrivateKey prik = (RSAPrivateKey)k;
					System.out.println("\t" + "KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "RSA"));
					System.out.println("\tLENGTH : " + prik.getModulus().bitLength());
				}
				if(k instanceof JCESM2PrivateKey){
					JCESM2PrivateKey prik = (JCESM2PrivateKey)k;
					System.out.println("\t" + "KEYTYPE: \"<alg>\" PrivateKey.".replaceAll("<alg>", "SM2"));
					System.out.println("\tLENGTH : " + (prik.getD().length * 8));
				}
				System.out.println("================================================");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Sorry, i can not parse this pfx file, check the file and password over please.");
			return;
		}
		finally{
			try{
				if(pfxin != null){ pfxin.close(); }
			}
			catch(Exception e){}
		}
	}

	/**
	 * Loading a PKCS12 store with a wrong password or a damaged file throws from ks.load; callers
	 * report that as an unparsable PFX.
	 */
	private KeyStore loadPfx(InputStream file, String password) throws Exception{
		KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");
		ks.load(file, password.toCharArray());
		return ks;
	}
	
	/**
	 * Scans all aliases. When a store holds several entries of one kind, the last key alias and
	 * the last certificate-only alias seen win. The certificate and chain are looked up under the
	 * key alias first and fall back to the certificate alias. Missing pieces only print a message,
	 * so the returned PfxFile may keep a null key, certificate or chain.
	 */
	private PfxFile parsePfx(KeyStore ks) throws Exception{
		PfxFile pf = new PfxFile();
		Enumeration aliases = ks.aliases();
		String keyAlias = null, certAlias = null;
		while(aliases.hasMoreElements()){
			String alias = (String)aliases.nextElement();
			System.out.println("alias \"<alias>\" detected...".replaceAll("<alias>", alias));
			if(ks.isCertificateEntry(alias)){
				certAlias = alias;
				System.out.println("alias \"<alias>\" is a certificate entry.".replaceAll("<alias>", alias));
			}
			if(ks.isKeyEntry(alias)){
				keyAlias = alias;
				pf.setKeyAlias(keyAlias);
				System.out.println("alias \"<alias>\" is a key entry.".replaceAll("<alias>", alias));
			}
		}
		
		if(keyAlias == null){
			System.out.println("Sorry, no private key detected in the pfx, check it over please.");
		}
		else{
			pf.setPrik(ks.getKey(keyAlias, "".toCharArray()));
			Certificate cert = ks.getCertificate(keyAlias);
			// Falls back to a separate certificate entry when the key entry has no certificate
			// attached.
			if(cert == null && certAlias != null){
				cert = ks.getCertificate(certAlias);
			}
			if(cert == null){
				System.out.println("Sorry, no certificate found in the pfx, check it over please.");
			}
			else{
				pf.setCert(cert);
				Certificate[] certChain = ks.getCertificateChain(keyAlias);
				// Same fallback for the chain. Without any chain, certChain stays unset while the
				// certificate is still kept.
				if(certChain == null && certAlias != null){
					certChain = ks.getCertificateChain(certAlias);
				}
				if(certChain != null){
					pf.setCertChain(certChain);
				}
				else{
					System.out.println("Sorry, no certificate chain found in the pfx, check it over please.");
				}
			}
		}
		
		return pf;
	}
	
	/**
	 * Returns {path, password} in the same layout as inputExistsPfx, which callers index as [0]
	 * and [1].
	 */
	private String[] inputNewPfx() throws Exception{
		String[] pfxInputs = new String[2];
		pfxInputs[0] = inputNewPfxFile();
		pfxInputs[1] = inputNewPfxPassword();
		return pfxInputs;
	}
	
	/**
	 * Defaults to lastPfxFile when Enter is pressed. An existing path is used only after an
	 * explicit y; any other answer asks for a path again. Unlike inputExistedPfxFile, this does
	 * not update lastPfxFile.
	 */
	private String inputNewPfxFile() throws Exception{
		String file = getUserInput(replace("Tap the PFX file path:[< file>] ", "< file>", lastPfxFile), lastPfxFile);
		File f = new File(file);
		if(f.exists()){
			String answer = getUserInput(replace("File \"< file>\" already exists, do you want to cover it?<y/n>:", "< file>", file), "n");
			if(answer.toLowerCase().equals("y")){
				return file;
			}
			else{
				return inputNewPfxFile();
			}
		}
		else{
			return file;
		}
	}
	
	/**
	 * Recurses until the first entry is non-empty and the second entry equals it exactly.
	 */
	private String inputNewPfxPassword() throws Exception{
		String password1 = getUserPassword("Tap the PFX password : ");
		if(password1.length() == 0){
			System.out.println("Sorry, password can not be empty, tap it again please.");
			return inputNewPfxPassword();
		}
		String password2 = getUserPassword("Repeat the password : ");
		if(password1.equals(password2)){
			return password1;
		}
		else{
			System.out.println("Sorry, the passwords you inputed do not match, try again please.");
			return inputNewPfxPassword();
		}
	}
	
	/**
	 * Same {path, password} layout as inputNewPfx, but the path must already be an existing file.
	 */
	private String[] inputExistsPfx() throws Exception{
		String[] pfxInputs = new String[2];
		pfxInputs[0] = inputExistedPfxFile();
		pfxInputs[1] = inputExistedPfxPassword();
		return pfxInputs;
	}
	
	/**
	 * Shown as the default path in the next prompt; set only after a path has been verified to be
	 * an existing regular file.
	 */
	private String lastPfxFile = "";
	
	/**
	 * Recurses until the path names an existing regular file, and remembers it in lastPfxFile so
	 * the next prompt offers it as the default.
	 */
	private String inputExistedPfxFile() throws Exception{
		String file = getUserInput(replace("Tap the PFX file path:[< file>] ", "< file>", lastPfxFile), lastPfxFile);
		File f = new File(file);
		if(f.exists() && f.isFile()){
			lastPfxFile = file;
			return file;
		}
		else{
			System.out.println(replace("Sorry, file \"< file>\" not exists, tap it again please.", "< file>", file));
			return inputExistedPfxFile();
		}
	}
	
	/**
	 * Only rejects an empty entry; the password itself is checked when the store is loaded.
	 */
	private String inputExistedPfxPassword() throws Exception{
		String password = getUserPassword("Tap the PFX password : ");
		if(password.length() == 0){
			System.out.println("Sorry, password can not be empty, tap it again please.");
			return inputExistedPfxPassword();
		}
		return password;
	}
	
	/**
	 * Prints the entries numbered from 1 and repeats the prompt until a whole number within
	 * 1..menu.length is typed. Non-numeric input leaves s unchanged, so the loop condition sends
	 * it round again. Example with three entries: "0", "x" and "4" are ignored and "2" returns 2.
	 */
	private int showMenu(String question, String[] menu) throws Exception{
		System.out.println(question);
		for(int i=0; i<menu.length; i++){
			System.out.println((i+1) + ")" + menu[i]);
		}
		int s = -1;
		do{
			String tmp = getUserInput(genSelectQuestion(menu.length), "");
			try{
				s = Integer.parseInt(tmp);
			}
			catch(Exception e){
				continue;
			}
		}while(s <= 0 || s > menu.length);
		return s;
	}
	
	/**
	 * e.g. length 5 gives "Please select(1~5):"; a single-entry menu shows just "(1)".
	 */
	private String genSelectQuestion(int length){
		if(length > 1){
			return "Please select(1~" + length + "):";
		}
		return "Please select(1):";
	}
	
	/**
	 * Reads whatever one read call delivers, up to 1024 bytes, and decodes it with the default
	 * charset. trim removes the trailing line break and the unfilled zero bytes of the buffer,
	 * since both are at or below the space character. A blank entry returns defaultAnswer.
	 */
	private String getUserInput(String question, String defaultAnswer) throws Exception{
		System.out.print(question);
		byte[] buf = new byte[1024];
		System.in.read(buf);
		String tmp = new String(buf).trim();
		if(tmp.equals("")){
			return defaultAnswer;
		}
		return tmp;
	}
	
	/**
	 * With a console, readPassword hides what is typed. Without one, the answer is read and
	 * trimmed the same way as getUserInput, but with no default.
	 */
	private String getUserPassword(String question) throws Exception{
		System.out.print(question);
		byte[] bs = new byte[1024];
		if(console == null){
			System.in.read(bs);
			return new String(bs).trim();
		}
		char[] pwd = console.readPassword();
		return new String(pwd);
	}
	
	/**
	 * A blank entry defaults to "1024". Non-numeric input or values under 1024 print a message and
	 * prompt again; there is no upper limit.
	 */
	private int getInputRSAKeyLength() throws Exception{
		String s = getUserInput("Tap the length of the key(1024/2048): ", "1024");
		int kl = -1;
		try{
			kl = Integer.parseInt(s);
		}
		catch(Exception e){
			System.out.println("You must input a number, tap again please.");
			return getInputRSAKeyLength();
		}
		if(kl < 1024){
			System.out.println("Chose \"<num>\" as a key length is too short dude, choose \"<min>\" at least."
					.replaceAll("<num>", s).replaceAll("<min>", "1024"));
			return getInputRSAKeyLength();
		}
		return kl;
	}

	// 证书生成！
	private static X509Certificate generateRSACert(String subject,
			PublicKey publicKey, PrivateKey privateKey, String signatureType)
			throws Exception {
		// Builds a self-signed version 1 certificate: issuer and subject are the same DN, it is
		// valid from now for 365 days, has serial number 1, and is signed with the given key and
		// algorithm.
		X509Name dn = new X509Name(subject);

		int iValidity = 365; // 证书有效期。
		X509V1CertificateGenerator certGen = new X509V1CertificateGenerator();

		certGen.setIssuerDN(dn);
		certGen.setNotBefore(new Date(System.currentTimeMillis()));
		// 24L makes the product long: 365 × 86,400,000 ms = 31,536,000,000 ms, which would
		// overflow int arithmetic.
		certGen.setNotAfter(new Date(System.currentTimeMillis() + iValidity
				* (24L * 60 * 60 * 1000)));
		certGen.setSubjectDN(dn); // note: same as issuer
		certGen.setPublicKey(publicKey);
		certGen.setSignatureAlgorithm(signatureType.toString());
		certGen.setSerialNumber(BigInteger.ONE);
		return certGen.generateX509Certificate(privateKey);
	}
	
	/**
	 * Loads and parses a store by path and password, closing the stream in finally. Exceptions
	 * propagate so each caller can print its own message and return.
	 */
	private PfxFile parsePFXFile(String pfxPath, String passWord) throws Exception{
		FileInputStream pfxin = null;
		try{
			System.out.println("Loading PFX file...");
			pfxin = new FileInputStream(pfxPath);
			KeyStore ks = loadPfx(pfxin, passWord);
			System.out.println("PFX file loaded.");
			
			System.out.println("Parsing PFX file...");
			PfxFile pf = parsePfx(ks);
			System.out.println("File parsed.");
			
			return pf;
		}finally{
			try{
				if(pfxin != null){ pfxin.close(); }
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Same as the path-and-password form, taking {path, password} as produced by inputExistsPfx.
	 */
	private PfxFile parsePFXFile(String[] pfxinfo) throws Exception{
		FileInputStream pfxin = null;
		try{
			System.out.println("Loading PFX file...");
			pfxin = new FileInputStream(pfxinfo[0]);
			KeyStore ks = loadPfx(pfxin, pfxinfo[1]);
			System.out.println("PFX file loaded.");
			
			System.out.println("Parsing PFX file...");
			PfxFile pf = parsePfx(ks);
			System.out.println("File parsed.");
			
			return pf;
		}finally{
			try{
				if(pfxin != null){ pfxin.close(); }
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Accepts any existing path that is not a directory, and recurses until one is entered.
	 */
	private File inputFile(String question) throws Exception{
		String fpath = getUserInput(question, "");
		File f = new File(fpath);
		if(f.exists() && !f.isDirectory()){
			return f;
		}
		System.out.println(replace("Sorry, file \"< file>\" not exists, tap it again please.", "< file>", fpath));
		return inputFile(question);
	}
	
	/**
	 * Splits tip around from and joins the first two pieces with to in between. Example:
	 * replace("Reading file \"< file>\"...", "< file>", "/tmp/a.cer") gives "Reading file
	 * \"/tmp/a.cer\"...". from is used as a split pattern, so it needs to appear in tip.
	 */
	private String replace(String tip, String from, String to){
		String[] pieces = tip.split(from);
		return pieces[0] + to + pieces[1];
	}

	/**
	 * Sizes the buffer from in.available() and fills it with a single read; the stream is closed
	 * in finally.
	 */
	private byte[] readFile(File f) throws Exception{
		FileInputStream in = null;
		try{
			System.out.println(replace("Reading file \"< file>\"...", "< file>", f.getAbsolutePath()));
			in = new FileInputStream(f);
			int size = in.available();
			byte[] bs = new byte[size];
			in.read(bs);
			System.out.println(replace("File readed, file size: <num>bytes.", "<num>", "" + size));
			return bs;
		}
		finally{
			try{
				if(in != null){ in.close(); }
			}
			catch(Exception e){}
		}
	}

	/**
	 * Writes a new PKCS12 store holding exactly one key entry under the alias "A Key" with the
	 * given chain. The same password protects the key entry and the store. FileOutputStream
	 * truncates the target, so the file's previous contents are fully replaced.
	 */
	private void savePFX(String filePath, Key privateKey, char[] password, Certificate[] certChain) throws Exception{
		FileOutputStream out = null;
		try{
			KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");
			
			// load(null) initialises an empty store; a KeyStore that has not been loaded throws on
			// setKeyEntry.
			ks.load(null);
			ks.setKeyEntry("A Key", privateKey, password, certChain);
			out = new FileOutputStream(filePath);
			ks.store(out, password);
			
		}
		finally{
			try{
				if(out != null){ out.close(); }
			}
			catch(Exception e){}
		}
	}
}
