/*
 * Produces signatures through a native USB key library reached via JNA, for a configured
 * certificate subject and PIN. hashAndSign reads the algorithm name and the encoding flag from
 * fixed offsets in the message header. It then either wraps the whole message in an SM4/SM2
 * envelope or takes a digest of it, and passes the resulting text to sign. sign picks the
 * certificate by the CN of the subject and calls the native signer while holding a lock on the
 * shared library instance. It then frees the native result and returns the subject, version and
 * signature joined as text. setSubject must be called first, because checkInit rejects any signing
 * while the subject is null.
 */
package cn.com.drabevia.sign.usbkey;

import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.sign.AbstractSign;
import cn.com.drabevia.sign.SignUtil;

import com.lorverel.sm.SM2;
import com.lorverel.sm.SM4;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

public class GMUKeySKF extends AbstractSign {

	private static final Log logger = LogFactory.getLog(GMUKeySKF.class); // 日志
	
	/**
	 * The value of the 12-byte algorithm field at header offset 199 that sends hashAndSign down
	 * the envelope path.
	 */
	public final static String ALG_P7A_S1 = "SM2-P7A-S1";

	/**
	 * hashAndSign never compares against this value, so any name other than S1 takes the digest
	 * path.
	 */
	public final static String ALG_P7A_S2 = "SM2-P7A-S2";

	/**
	 * Shared by all instances and counts checkInit calls; only the call that sees counter equal to
	 * 1 enumerates the key's certificates.
	 */
	private static int counter = 0;
	// 签名证书
	private String subject;
	
	/**
	 * The Base64 certificate whose SM2 public key encrypts the random SM4 key in hashAndSign; it
	 * must be set before an S1 message is signed.
	 */
	private String bankCertBase64;
	
	
	//签名PIN
	private String pin;
	
	/**
	 * Maps the absolute value of a native error code, written as decimal text, to its message, so
	 * a return of -1040 is looked up as "1040". Keys and messages are trimmed, so the padding
	 * inside the literals is not stored.
	 */
	static HashMap<String, String> errInfo = new HashMap<String, String>();
	
	
	static {
//		错误码与错误信息的对应
		errInfo.put("92".trim(), "     	获得ukey序列号错误                                       ".trim());
		errInfo.put("1001".trim(), "           输入参数为空（某个输入参数未赋值）                  ".trim());
		errInfo.put("1003".trim(), "     	返回值空间不足                                           ".trim());
		errInfo.put("1004".trim(), "           没有符合条件的签名证书                              ".trim());
		errInfo.put("1005".trim(), "     	您没有选择签名证书                                       ".trim());
		errInfo.put("1006".trim(), "     	UNICODE编码转换失败                                      ".trim());
		errInfo.put("1007".trim(), "           签名失败                                            ".trim());
		errInfo.put("1008".trim(), "     	转系统默认字符集失败                                     ".trim());
		errInfo.put("1009".trim(), "     	UTF-8编码转化失败                                        ".trim());
		errInfo.put("1010".trim(), "      		base64编码失败，可能原文过长                         ".trim());
		errInfo.put("1011".trim(), "            base64解码失败，可能原文过长                       ".trim());
		errInfo.put("1013".trim(), "     	读文件失败                                               ".trim());
		errInfo.put("1015".trim(), "     	申请内存失败                                             ".trim());
		errInfo.put("1016".trim(), "     	创建证书上下文失败                                       ".trim());
		errInfo.put("1031".trim(), "     	转16进制字符串失败                                       ".trim());
		errInfo.put("1034".trim(), "     	获得skf路径失败                                          ".trim());
		errInfo.put("1035".trim(), "     	获得skf注册表key失败                                     ".trim());
		errInfo.put("1036".trim(), "     	获得360skf路径失败                                       ".trim());
		errInfo.put("1038".trim(), "     	获得signlog路径失败                                      ".trim());
		errInfo.put("1039".trim(), "     	没有找到key                                              ".trim());
		errInfo.put("1040".trim(), "     	PIN码验证失败,修改密码后需要保存重启应用才能生效！".trim());
		errInfo.put("1041".trim(), "     	加载库失败                                               ".trim());
		errInfo.put("2001".trim(), "     	证书数据错误                                             ".trim());
		errInfo.put("2003".trim(), "     	从签名结果获取原文失败                                   ".trim());
		errInfo.put("2004".trim(), "     	从签名结果里取签名证书                                   ".trim());
		errInfo.put("2008".trim(), "     	取证书属性失败                                           ".trim());
		errInfo.put("2013".trim(), "     	设置pin码失败                                            ".trim());
		errInfo.put("2025".trim(), "     	证书尚未到有效期                                         ".trim());
		errInfo.put("2026".trim(), "     	证书超过有效期                                           ".trim());
		errInfo.put("2031 ".trim(), "     		获取证书Dn失败                                         ".trim());
		errInfo.put("2032".trim(), "     	获取证书SN失败                                           ".trim());
		errInfo.put("2033".trim(), "     	pin码错误                                                ".trim());
		errInfo.put("2034".trim(), "     	证书算法失败                                             ".trim());
		errInfo.put("2035".trim(), "     	hash算法失败                                             ".trim());
		errInfo.put("3004".trim(), "     	输入参数长度错误                                         ".trim());
		errInfo.put("3009".trim(), "     	设置log日志失败                                          ".trim());
		errInfo.put("3011".trim(), "     	没有找到证书                                             ".trim());
		errInfo.put("3013".trim(), "     	加载证书数据失败                                         ".trim());
		errInfo.put("3032".trim(), "     	搜索RDN项错误                                            ".trim());
		errInfo.put("3054".trim(), "     长度错误                                                  ".trim());
		errInfo.put("3055".trim(), "     没有发现设备                                              ".trim());
		errInfo.put("3056".trim(), "     指定设备不存在                                            ".trim());
		errInfo.put("3057".trim(), "     当前机器插入多个设备，设备不唯一                          ".trim());
		errInfo.put("3058".trim(), "     没有发现应用                                              ".trim());
		errInfo.put("3059".trim(), "     指定的应用不存在                                          ".trim());
		errInfo.put("3060".trim(), "     当前设备中有多个应用                                      ".trim());
		errInfo.put("3061".trim(), "     修改PIN码失败                                             ".trim());
		errInfo.put("3061X".trim(), "     	修改PIN码失败,X表示剩余次数，不弹提示窗口使用            ".trim());
		errInfo.put("3062".trim(), "     设备结构DEVINFO没有数据                                   ".trim());
		errInfo.put("3063".trim(), "     没有发现与该证书匹配的csp标准的证书                       ".trim());
		errInfo.put("3064".trim(), "     发现插入了相同设备                                        ".trim());
		errInfo.put("3065".trim(), "     设备被锁                                                  ".trim());
		errInfo.put("4045".trim(), "     	签名是按下取消键                                         ".trim());
		errInfo.put("4046".trim(), "     		签名时按键超时                                         ".trim());
		errInfo.put("4047".trim(), "     		ukey按键故障                                           ".trim());
		errInfo.put("4048".trim(), "     ukey设备低电量                                            ".trim());
		errInfo.put("4049".trim(), "      证书个数超过最大值128                                    ".trim());
		errInfo.put("10002".trim(), "    输入参数为空                                              ".trim());
		errInfo.put("10003".trim(), "    摘要长度超过最大值                                        ".trim());
		errInfo.put("260003".trim(), "    创建哈希对象的句柄失败                                    ".trim());
		errInfo.put("260004".trim(), "    把数据加入哈希对象失败                                    ".trim());
		errInfo.put("260005".trim(), "    检索哈希值失败                                            ".trim());
		errInfo.put("260016".trim(), "    获得容器失败                                              ".trim());
		errInfo.put("260018".trim(), "    获得密钥对失败                                            ".trim());
		errInfo.put("260042".trim(), "    获取CSP句柄失败                                           ".trim());
		errInfo.put("260043".trim(), "    获得私钥证书失败                                          ".trim());
		errInfo.put("91016001".trim(), "      未修改初始PIN码                                          ".trim());
		
	}

	@Override
	public byte[] getCert() throws Exception {
		throw new RuntimeException("操作暂不支持");
	}
	

	@Override
	public String getSubjectDN() throws Exception {
		// Runs the first-use enumeration and fails if no subject has been configured.
		checkInit();
		return subject;
	}
	
	/**
	 * 获取key中证书列表
	 * @return 证书DN列表
	 */
	public static synchronized List getCertDNList()
	{
		List cnlist = new ArrayList();
		try
		{ 
			// One 4 KB buffer is reused for every key, and each certificate lookup overwrites it.
			byte[] cert = new byte[1024*4];
			byte[] devName = new byte[512];
			// Device names come back in one buffer, separated by "|". A negative return is only
			// logged, and the loop then works on whatever the buffer holds.
			int nret = SignJnaClass.INSTANCE.Kii_Dev_Enum("|", devName, devName.length);
			if (nret < 0) {
				logger.error("Kii_Dev_Enum failed, error code is "+nret);
			} else {
				logger.info("Kii_Dev_Enum devName is "+ new String(devName).trim());
			}
			
			//获取插到机器上的key列表
			String devList =new String(devName).trim();
			// A string with no separator splits into a single entry, so an empty buffer still
			// gives one empty name.
			String[] strList = devList.split("\\|");
			logger.debug("devList.size:" + strList.length +",devName:" + devList);
			
			//获取所有key上的证书
			for ( int i=0; i < strList.length; i++ )
			{
				String strName = strList[i];
				
				//获取key的序列号
				byte[] sn = new byte[48];
				// The serial number is read into 48 bytes for each device name. If that fails, the
				// empty trimmed text is still used for the certificate lookup.
				nret = SignJnaClass.INSTANCE.Kii_Dev_GetSerialNumber(strName,sn,sn.length);
				if (nret < 0) {
					logger.error("Kii_Dev_GetSerialNumber failed, error code is "+ nret);
				} else {
					logger.info("Kii_Dev_GetSerialNumber sn is "+ new String(sn).trim());
				}
				// trim also removes the zero bytes left in the unused part of the buffer, because
				// they are below the space character.
				String strSN =new String(sn).trim();
				
				//根据key的序列号获取证书
				nret = SignJnaClass.INSTANCE.Kii_SelectCertByKeySn(strSN,cert,cert.length);
				if ( nret < 0 )
				{
					logger.error("Kii_SelectCertByKeySn failed, error code is "+ nret);
				}
				else
				{
					logger.info("Kii_SelectCertByKeySn cert is "+ new String(cert).trim());
					
					//从证书中取出DN项
					String dn ="";
					
					// The DN is read into 128 bytes and decoded as GBK. If reading fails, an empty
					// string is still added, so every key with a certificate contributes one
					// entry.
					byte[] certInfor = new byte[128];
					nret = SignJnaClass.INSTANCE.Kii_GetCertProperty(new String(cert).trim(),"DN",certInfor,certInfor.length);
					if ( nret < 0) {
						logger.error("Kii_GetCertProperty DN failed, error code is "+nret);
					} else {
						dn = new String(certInfor,"GBK").trim();
						logger.info("Kii_GetCertProperty DN is "+dn);
					}

					cnlist.add(dn);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return cnlist;
	}
	


	public synchronized byte[] hashAndSign(byte[] data) throws Exception {
		
		

		// The algorithm name sits at bytes 199 to 210 of the message and the encoding flag at
		// bytes 6 and 7. A message shorter than 211 bytes makes arraycopy throw.
		byte[] inputSALG = new byte[12];
		System.arraycopy(data, 199, inputSALG, 0, 12);
		
		byte[] inputEncoding = new byte[2];
		System.arraycopy(data, 6, inputEncoding, 0, 2);
		// The two-character flag is mapped by getA001Encoding, so "02" gives UTF-8.
		String encoding = getA001Encoding(new String(inputEncoding));
		System.arraycopy(data, 6, inputEncoding, 0, 2);
		encoding = getA001Encoding(new String(inputEncoding));
		logger.info("header.input.sALG:"+new String(inputSALG).trim()+",encoding:"+encoding);
		// SM2签名
		if (ALG_P7A_S1.equals(new String(inputSALG).trim())) {
			// 使用密钥
			String secureKey = SM4.generateKeyBase64();

			SM4 sm4 = new SM4(secureKey);
			String cipherBase64 = sm4.encryptBase64(new String(data, encoding));

			logger.debug("cipherBase64:" + cipherBase64);
			SM2 sm2 = new SM2(bankCertBase64, null);
			String cipherText = sm2.encryptBase64(secureKey);
			int cipherTextLength =cipherText.length();
			
			logger.debug("cipherText:" + cipherText);
			// The signed text is the SM2 ciphertext length as five zero-padded digits, then that
			// ciphertext, then the SM4 ciphertext. A 180-character SM2 text gives the prefix
			// "00180", which lets the two parts be split apart again.
			String signStr = String.format("%05d", cipherTextLength) + cipherText + cipherBase64;

			return sign(signStr.getBytes(encoding), encoding, "V1");
		} else {

			// Every other algorithm digests the raw message with the inherited hashAlg and signs
			// the Base64 text of the digest under version V3.
			byte[] hash = SignUtil.digest(data, hashAlg);

			logger.debug("hash:[" + new String(hash) + "]");

			return sign(new String(Base64.encode(hash)).getBytes(encoding), encoding, "V3");
		}

	}


	/**
	 * 转换A001域对应的编码
	 * 
	 * @param en A001域的编码标识
	 * @return 字符集名称
	 */
	public String getA001Encoding(String en) {
		// An unknown or null flag falls back to GBK, the same as "01".
		String encoding = "GBK";

		if ("01".equals(en)) {
			encoding = "GBK";
		} else if ("02".equals(en)) {
			encoding = "UTF-8";
		} else if ("03".equals(en)) {
			encoding = "unicode";
		} else if ("04".equals(en)) {
			encoding = "iso-8859-1";
		}

		return encoding;
	}

	@Override
	public byte[] sign(byte[] hash, String encoding, String version) throws Exception {
		// Locking the shared library instance makes sign calls take turns across all instances,
		// not only within this one.
		synchronized(SignJnaClass.INSTANCE){
			checkInit();
				// 签名
			long startTime = System.currentTimeMillis();
			
			if (logger.isDebugEnabled()) {
				logger.debug("签名证书DN："+subject);
				logger.debug("hash.size:" + hash.length);
				logger.debug("hash.base64:" + new String(Base64.encode(hash), encoding));
				logger.debug("hash:" + new String(hash, encoding));
				logger.debug("encoding:" + encoding);
			}
			byte[] cert = new byte[1024*4];
			//通过证书DN获取签名证书
			String cnValue = getPartInfoFromDN(subject,"CN=");

			int nret = SignJnaClass.INSTANCE.Kii_SelectCertByDn("CN",cnValue,cert,cert.length);
			if ( nret < 0 ) {
				logger.error("Kii_SelectCertByDn failed, error code is "+nret);
				CodeAndMsgException e1 = new CodeAndMsgException();
				e1.setErrorCode(ErrorInfo.get("Sign_CODE"));
				// Native codes are negative, and Math.abs turns -1039 into "1039" for the errInfo
				// lookup; a code that is not listed gives null text.
				e1.setErrorMsg("SM2_SKF方式签名异常：["+subject+"]"+errInfo.get(Math.abs(nret)+""));
				throw e1;
			}
			logger.debug("Kii_SelectCertByDn cert is "+ new String(cert).trim());
			logger.debug("start sign>>>"); 
			
			// The hash is passed as text decoded with the given encoding, with the byte count of that
			// text as the native side gets it. On failure the native result is a string starting with "-".
			String content = new String(hash, encoding);
			Pointer signPtr = SignJnaClass.INSTANCE.Kii_Sign(content, content.getBytes(Native.getDefaultStringEncoding()).length, 1, pin);
			
			// The result is read as a C string from the returned pointer. A leading "-" means it
			// holds an error code such as "-2033" rather than a signature.
			String signValue = signPtr.getString(0);
			if (signValue.startsWith("-"))
			{
				nret = Integer.parseInt(signValue);
				logger.error("Kii_Sign failed, error code is "+nret);
				CodeAndMsgException e1 = new CodeAndMsgException();
				e1.setErrorCode(ErrorInfo.get("Sign_CODE"));
				e1.setErrorMsg(errInfo.get(Math.abs(nret)+"")+"  @["+subject+"]");
				//修改pin码验证错误提示
				if (errInfo.containsKey(Math.abs(nret)+"") && errInfo.get(Math.abs(nret)+"").contains("pin")) {
					e1.setErrorMsg("PIN密码错误：切记在管理台或者cfgsign.xml维护正确的密码，不可以用错误PIN码重启前置机，5次后USBKEY将被锁定!!");
				}
				if (signPtr!=null) {
					// The native buffer is freed before throwing, so the error path releases it as
					// well.
					SignJnaClass.INSTANCE.Kii_Free(signPtr);		//释放内存
					signPtr = null;
				}
				throw e1;
			}
			logger.debug("Kii_Sign signvalue is:"+signValue.trim());
			
			long endTime = System.currentTimeMillis();
			logger.info("SKF_SM2_Sign(ms):"+(endTime-startTime));
			
			if (signPtr!=null) {
				SignJnaClass.INSTANCE.Kii_Free(signPtr);		//释放内存
				signPtr = null;
			}
			// The result format is the subject, ",version=" and the version, then "||" and the
			// signature text, encoded with the caller's encoding.
			return (new String(subject)+",version="+version+"||"+signValue).getBytes(encoding);
		}
	}

	@Override
	public boolean verify(byte[] hash, byte[] signData) throws Exception {
		throw new RuntimeException("操作不支持");
	}

	private void checkInit() {
		//首次调用时枚举key中的证书
		synchronized (GMUKeySKF.class) {
			counter ++;
			if(counter<2)getCertDNList();
		}
		if (subject == null) {
			CodeAndMsgException exp = new CodeAndMsgException();
			exp.setErrorCode(ErrorInfo.get("Sign_CODE"));
			exp.setErrorMsg(ErrorInfo.get("Sign_NOINIT"));
			throw exp;
		}
	}
	

	public String getSubject() {
		return subject;
	}

	/**
	 * This must be set before any signing, or checkInit rejects the call.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}


	public String getPin() {
		return pin;
	}

	/**
	 * Passed to the native signer on every sign call.
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}


	public String getBankCertBase64() {
		return bankCertBase64;
	}

	public void setBankCertBase64(String bankCertBase64) {
		this.bankCertBase64 = bankCertBase64;
	}
	
	public byte[] sign(byte[] hash) throws Exception{
		logger.info("非预期的调用!!!!!!!!!");
		// Uses the GBK encoding and version V1.
		return sign(hash,"GBK","V1");
	}

}
