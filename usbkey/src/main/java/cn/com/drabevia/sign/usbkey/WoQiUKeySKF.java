/*
 * Produces signatures with a USB key through native SKF calls, for a subject DN, PIN and bank
 * certificate that are set on the instance beforehand. hashAndSign reads a 12-byte algorithm tag
 * from a message header. For SM2-P7A-S1 it wraps the message in an SM4 envelope whose key is
 * SM2-encrypted with the bank certificate, and for any other tag it passes the message through
 * unchanged. sign then runs these steps in order: enumerate the device and the certificate DN,
 * connect, open the application, verify the PIN, and sign by certificate DN. Each native buffer is
 * sized by a first call with a null buffer, then filled by a second call. Native calls in sign are
 * serialized by locking the shared library instance.
 */
package cn.com.drabevia.sign.usbkey;

import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.sign.AbstractSign;

import com.lorverel.sm.SM2;
import com.lorverel.sm.SM4;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

/**
 * Only hashAndSign, sign and getSubjectDN do work here; getCert and verify throw unconditionally.
 */
public class WoQiUKeySKF extends AbstractSign {
	private static final Log logger = LogFactory.getLog(WoQiUKeySKF.class);

	/**
	 * SM2-P7A-S1 随机生成SM4秘钥, 使用SM2算内部法使用对方公钥加密, 用SM4加密用户数据
	 */
	public final static String ALG_P7A_S1 = "SM2-P7A-S1";

	/**
	 * Tag for a second algorithm with no branch of its own: hashAndSign sends it, like any tag
	 * other than ALG_P7A_S1, straight to sign.
	 */
	public final static String ALG_P7A_S2 = "SM2-P7A-S2";

	/**
	 * Shared by all instances; checkInit increments it on every call, so the warm-up read of the
	 * key happens only on the first call in the process.
	 */
	private static int counter = 0;

	/**
	 * DN of the signing certificate: checkInit rejects a null value, sign chooses its algorithm
	 * from its O= part, and it prefixes every signature result.
	 */
	private String subject;
	/**
	 * Used only in the ALG_P7A_S1 branch, as the SM2 public key source that encrypts the generated
	 * SM4 key.
	 */
	private String bankCertBase64;
	/**
	 * Sent to SKF_VerifyPIN on every sign call; a wrong value makes sign throw.
	 */
	private String pin;
	
	/**
	 * Keys are the uppercase hex of a native return code with no leading zeros, the form
	 * printRetCodeAndMessage builds; codes not in the map print as null.
	 */
	static HashMap<String, String> retCodeMap = new HashMap<String, String>();
	static {
		retCodeMap.put("0","成功".trim());
		
		retCodeMap.put("0000000","成功".trim());

		retCodeMap.put("A000001","失败".trim());
		retCodeMap.put("A000002","异常错误".trim());
		retCodeMap.put("A000003","不支持的服务".trim());
		retCodeMap.put("A000004","文件操作错误".trim());
		retCodeMap.put("A000005","无效的句柄".trim());
		retCodeMap.put("A000006","无效的参数".trim());
		retCodeMap.put("A000007","读文件错误".trim());
		retCodeMap.put("A000008","写文件错误".trim());
		retCodeMap.put("A000009","名称长度错误".trim());
		retCodeMap.put("A00000A","密钥用途错误".trim());
		retCodeMap.put("A00000B","模的长度错误".trim());
		retCodeMap.put("A00000C","未初始化".trim());
		retCodeMap.put("A00000D","对象错误".trim());
		retCodeMap.put("A00000E","内存错误".trim());
		retCodeMap.put("A00000F","超时".trim());
		retCodeMap.put("A000010","输入数据长度错误".trim());
		retCodeMap.put("A000011","输入数据错误".trim());
		retCodeMap.put("A000012","生成随机数错误".trim());
		retCodeMap.put("A000013","HASH对象错".trim());
		retCodeMap.put("A000014","HASH运算错误".trim());
		retCodeMap.put("A000015","产生RSA密钥错".trim());
		retCodeMap.put("A000016","RSA密钥模长错误".trim());
		retCodeMap.put("A000017","CSP服务导入公钥错误".trim());
		retCodeMap.put("A000018","RSA加密错误".trim());
		retCodeMap.put("A000019","RSA解密错误".trim());
		retCodeMap.put("A00001A","HASH值不相等".trim());
		retCodeMap.put("A00001B","密钥未发现".trim());
		retCodeMap.put("A00001C","证书未发现".trim());
		retCodeMap.put("A00001D","对象未导出".trim());
		retCodeMap.put("A00001E","解密时做补丁错误".trim());
		retCodeMap.put("A00001F","MAC长度错误".trim());
		retCodeMap.put("A000020","缓冲区不足".trim());
		retCodeMap.put("A000021","密钥类型错误".trim());
		retCodeMap.put("A000022","无事件错误".trim());
		retCodeMap.put("A000023","设备已移除".trim());
		retCodeMap.put("A000024","PIN不正确".trim());
		retCodeMap.put("A000025","PIN被锁死".trim());
		retCodeMap.put("A000026","PIN无效".trim());
		retCodeMap.put("A000027","PIN长度错误".trim());
		retCodeMap.put("A000028","用户已经登录".trim());
		retCodeMap.put("A000029","没有初始化用户口令".trim());
		retCodeMap.put("A00002A","PIN类型错误".trim());
		retCodeMap.put("A00002B","应用名称无效".trim());
		retCodeMap.put("A00002C","应用已经存在".trim());
		retCodeMap.put("A00002D","用户没有登录".trim());
		retCodeMap.put("A00002E","应用不存在".trim());
		retCodeMap.put("A00002F","文件已经存在".trim());
		retCodeMap.put("A000030","空间不足".trim());
		retCodeMap.put("A000031","文件不存在".trim());
		retCodeMap.put("A000032","已达到最大可管理容器数".trim());
	}

	/**
	 * Always throws; the certificate is not read from the key.
	 */
	public byte[] getCert() throws Exception {
		throw new RuntimeException("操作暂不支持");
	}

	public String getSubjectDN() throws Exception {
		checkInit();
		return this.subject;
	}

	/**
	 * Releases native memory at the pointer's address, then sets the Java pointer's address to 0,
	 * so the object now points nowhere instead of at freed memory.
	 */
	private static void freePointer(Pointer pinPointer) {
		Native.free(Pointer.nativeValue(pinPointer));
		Pointer.nativeValue(pinPointer, 0);
	}

	/**
	 * Example: return code 0x0A000024 becomes "A000024" and maps to the PIN error text; return
	 * code 0 becomes "0", which is why "0" is mapped alongside "0000000".
	 */
	private static String printRetCodeAndMessage(long code) {
		String hexCode = Long.toHexString(code).toUpperCase();
		return "code:" + code + "-" + retCodeMap.get(hexCode.toString());
	}

	/**
	 * Closes in the reverse of opening order: container, then application, then device. A null
	 * reference skips that step. Native failures are only logged, so this can run from a finally
	 * block without hiding the original exception.
	 */
	private static void releaseUKey(PointerByReference devPointer, PointerByReference applicationHandler,
			PointerByReference containerHandler) {
		/**
		 * 关闭ukey相关
		 */
		long ret;
		// 关闭容器
		if (containerHandler != null) {
			ret = WoQiSignJnaClass.INSTANCE.SKF_CloseContainer(containerHandler.getValue());
			logger.debug("10.SKF_CloseContainer ret:" + printRetCodeAndMessage(ret));
		}

		// 关闭应用
		if (applicationHandler != null) {
			ret = WoQiSignJnaClass.INSTANCE.SKF_CloseApplication(applicationHandler.getValue());
			logger.debug("11.SKF_CloseApplication ret:" + printRetCodeAndMessage(ret));
		}

		// 断开与Ukey的连接
		if (devPointer != null) {
			ret = WoQiSignJnaClass.INSTANCE.SKF_DisConnectDev(devPointer.getValue());
			logger.debug("12.SKF_DisConnectDev ret:" + printRetCodeAndMessage(ret));
		}
	}

	/**
	 * Returns at most one DN, from the default device, because the device alias is null. Any
	 * exception is printed and the list is returned empty. It locks the class, not the native
	 * instance that sign locks.
	 */
	public static synchronized List getCertDNList() {
		// 获取证书DN列表
		List cnlist = new ArrayList();
		IntByReference pSize;
		try {
			pSize = new IntByReference();
			pSize = new IntByReference();
			// The first call gets a preset capacity of 300 with a null buffer, and the native side
			// reports the needed size back in pSize.
			pSize.setValue(300);
			Pointer pszDNPointer = Pointer.NULL;
			long ret = WoQiSignJnaClass.INSTANCE.GetCertDN( // 3.获取证书的使用者或发布者名称
					null, // 设备别名，枚举结果的名字
					pszDNPointer, // 证书名称TLV DER格式数据,dn信息
					pSize // pszDN大小
			);
			if (ret != 0) {
				logger.error("getCertDNList.GetCertDN.1:" + printRetCodeAndMessage(ret));
			}
			// The second call fills a buffer sized from the reported length. A reported size of 0
			// makes the JNA allocation throw, which leaves the list empty.
			pszDNPointer = new Memory(pSize.getValue());
			ret = WoQiSignJnaClass.INSTANCE.GetCertDN( // 3.获取证书的使用者或发布者名称
					null, // 设备别名，枚举结果的名字
					pszDNPointer, // 证书名称TLV DER格式数据,dn信息
					pSize // pszDN大小
			);
			if (ret != 0) {
				logger.error("getCertDNList.GetCertDN.2:" + printRetCodeAndMessage(ret));
			}
			byte pszDNArray[] = pszDNPointer.getByteArray(0, pSize.getValue());
			String dn = new String(pszDNArray, "UTF-8");
			// trim drops padding and any trailing NUL bytes, because the whole reported length is
			// decoded.
			dn = dn.trim();
			cnlist.add(dn);
			freePointer(pszDNPointer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cnlist;
	}
	
	/**
	 * data must be at least 211 bytes long, or the header copy throws. Holds the instance lock on
	 * top of the native-instance lock taken in sign.
	 */
	public synchronized byte[] hashAndSign(byte data[]) throws Exception {
		byte inputSALG[] = new byte[12];
		// 报文头中偏移199处的12字节为算法标识
		System.arraycopy(data, 199, inputSALG, 0, 12);
		logger.info("header.input.sALG:" + new String(inputSALG).trim());
		if (ALG_P7A_S1.equals(new String(inputSALG).trim())) {
			// A new random SM4 key is made on each call, so equal inputs give different envelopes.
			String secureKey = SM4.generateKeyBase64();
			SM4 sm4 = new SM4(secureKey);
			String cipherBase64 = sm4.encryptBase64(new String(data));
			logger.debug("cipherBase64:" + cipherBase64);
			SM2 sm2 = new SM2(this.bankCertBase64, null);
			String cipherText = sm2.encryptBase64(secureKey);
			int cipherTextLength = cipherText.length();
			logger.debug("cipherText:" + cipherText);
			
			// Layout: a 5-digit zero-padded length of the SM2 ciphertext, then that ciphertext,
			// then the SM4 ciphertext. Example: a 212-character cipherText gives the prefix
			// "00212", which lets a reader split the two Base64 parts.
			String signStr = String.format("%05d", cipherTextLength ) + cipherText + cipherBase64;
			return sign(signStr.getBytes());
		}else{
			//其他算法直接处理数据
			return sign(data);
		}
	}

	/**
	 * The whole native sequence holds the lock on the shared JNA instance, because the device and
	 * application handles must not be interleaved with another thread's calls.
	 */
	public byte[] sign(byte[] hash) throws Exception {
		synchronized (WoQiSignJnaClass.INSTANCE) {
			checkInit();
			long startTime = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("签名证书DN：" + this.subject);
				logger.debug("hash.size:" + hash.length);
				logger.debug("hash.base64:" + new String(Base64.encode(hash)));
				logger.debug("hash:" + new String(hash));
			}
			long ret;
			Pointer pszDNPointer;
			Pointer namePointer;
			IntByReference pSize;
			pszDNPointer = Pointer.NULL;
			namePointer = Pointer.NULL;
			pSize = new IntByReference();
			//1.枚举接口
			ret = WoQiSignJnaClass.INSTANCE.SKF_EnumDev(
					true, // 是否仅获取正常可用设备
					namePointer, //设备名称列表，可以为NULL
					pSize // 存放pszNameList数据的大小
					);
			if (ret != 0) {
				logger.error("sign.SKF_EnumDev.1:" + printRetCodeAndMessage(ret));
			}
			// Second enumeration into a buffer of the reported size; the buffer is then passed to
			// SKF_ConnectDev as the device name.
			namePointer = new Memory(pSize.getValue());
			ret = WoQiSignJnaClass.INSTANCE.SKF_EnumDev(true,namePointer,pSize);
			if (ret != 0) {
				logger.error("sign.SKF_EnumDev.2:" + printRetCodeAndMessage(ret));
			}
				
			byte nameByteArray[] = namePointer.getByteArray(0, pSize.getValue());
			logger.debug("namePointer:" + new String(nameByteArray, "UTF-8"));

			// The size is reset to 0 here rather than preset as in getCertDNList, so the first
			// GetCertDN call only asks for the length.
			pSize = new IntByReference();
			ret = WoQiSignJnaClass.INSTANCE.GetCertDN( // 3.获取证书的使用者或发布者名称
					null, // 设备别名，枚举结果的名字
					pszDNPointer, // 证书名称TLV DER格式数据,dn信息
					pSize // pszDN大小
			);
			if (ret != 0) {
				logger.error("sign.GetCertDN.1:" + printRetCodeAndMessage(ret));
			}
			// This DER DN buffer is kept until SignByCertDN, where it picks the signing
			// certificate.
			pszDNPointer = new Memory(pSize.getValue());	
			ret = WoQiSignJnaClass.INSTANCE.GetCertDN( // 3.获取证书的使用者或发布者名称
					null, // 设备别名，枚举结果的名字
					pszDNPointer, // 证书名称TLV DER格式数据,dn信息
					pSize // pszDN大小
			);
			if (ret != 0) {
				logger.error("sign.GetCertDN.2:" + printRetCodeAndMessage(ret));
			}

			//7.	操作USBkey参考范例
			PointerByReference devPointer = new PointerByReference();
			//SKF_ConnectDev连接
			ret = WoQiSignJnaClass.INSTANCE.SKF_ConnectDev(
					namePointer,  //已枚举成功的设备名称
					devPointer //返回设备句柄
					);
			if (ret != 0) {
				logger.error("sign.SKF_ConnectDev:" + printRetCodeAndMessage(ret));
			}

			// Created before the try so that the finally block can close the application whether
			// it was opened or not.
			PointerByReference applicationHandler = new PointerByReference();
			try {
				pSize = new IntByReference();
				Pointer appPointer = Pointer.NULL; 	
				//SKF_EnumApplication 枚举应用
				ret = WoQiSignJnaClass.INSTANCE.SKF_EnumApplication(
						devPointer.getValue(),  //标识已枚举成功的设备句柄
						appPointer, //返回应用名称
						pSize //pszAppName的大小
						);
				if (ret != 0) {
					logger.error("sign.SKF_EnumApplication:" + printRetCodeAndMessage(ret));
				}
				appPointer = new Memory(pSize.getValue());
				ret = WoQiSignJnaClass.INSTANCE.SKF_EnumApplication(devPointer.getValue(),appPointer,pSize);
				if (ret != 0) {
					logger.error("sign.SKF_EnumApplication:" + printRetCodeAndMessage(ret));
				}
				byte appByteArray[] = appPointer.getByteArray(0, pSize.getValue());
				logger.debug("appName:" + new String(appByteArray, "UTF-8"));

				ret = WoQiSignJnaClass.INSTANCE.SKF_OpenApplication(
						devPointer.getValue(), //标识已枚举成功的设备句柄
						appPointer, //传入使用的应用名称
						applicationHandler //返回应用的句柄,存放应用句柄缓冲区指针
						);
				if (ret != 0) {
					logger.error("sign.SKF_OpenApplication:" + printRetCodeAndMessage(ret));
				}


				// The PIN is encoded in the platform default charset and copied with a trailing
				// zero byte, because the native side reads it as a C string.
				byte[] pin = this.pin.getBytes();
				Pointer pinPointer = new Memory(pin.length + 1);
				pinPointer.write(0, pin, 0, pin.length);
				pinPointer.setByte(pin.length, (byte) 0);

				// Receives an extra output from SKF_VerifyPIN that this method does not read; only
				// the return code decides success.
				IntByReference retRef = new IntByReference();
				// 7.操作USBkey指令---校验pin
				ret = WoQiSignJnaClass.INSTANCE.SKF_VerifyPIN( // 校验pin
						applicationHandler.getValue(), // 应用句柄
						1, // ADMIN_TYPE管理员权限，USER_TYPE用户权限
						pinPointer, // pin指针
						retRef // 返回ret
				);
				if (ret != 0) {
					logger.error("SKF_VerifyPIN:" + printRetCodeAndMessage(ret));
				}

				freePointer(pinPointer);

				// Any failure before this point is only logged. A wrong PIN is the first failure that
				// stops the sign. The PIN buffer is freed before this check, and no container was
				// opened, so the finally below releases only the device and application handles.
				if (ret != 0) {
					throw new RuntimeException("SKF_VerifyPIN:" + printRetCodeAndMessage(ret));
				}


				// Defaults are hash ID 1 with flag 2. A subject whose O= part, as read by
				// getPartInfoFromDN, contains "SM2" switches them to hash ID 5 with flag 1,
				// matching the flag meanings given in the call below.
				int hashType = 1;
				int nFlag = 2;
				if(getPartInfoFromDN(this.subject, "O=").contains("SM2")){
					hashType = 5;
					nFlag = 1;
				}
				Pointer signRstPointer = Pointer.NULL;
				pSize = new IntByReference();
				ret = WoQiSignJnaClass.INSTANCE.SignByCertDN( // 按证书DN签名
						pszDNPointer, // 证书名称TLV DER格式数据,dn信息
						hashType, //hash ID
						nFlag, // 1:SM2和SM1   2:RSA
						hash, //pHashData,//hash 数据
						hash.length, //dwHashDataLen,//Hash数据长度
						1, //签名选项
						signRstPointer, // 签名结果
						pSize // 长度
				);
				if (ret != 0) {
					logger.error("SignByCertDN.1:" + printRetCodeAndMessage(ret));
				}
				// The second call writes into a buffer sized from the length reported by the first
				// call; pSize then holds the actual signature length that is copied out.
				signRstPointer = new Memory(pSize.getValue());
				ret = WoQiSignJnaClass.INSTANCE.SignByCertDN( // 按证书DN签名
						pszDNPointer, // 证书名称TLV DER格式数据,dn信息
						hashType, //hash ID
						nFlag, // 1:SM2和SM1   2:RSA
						hash, //pHashData,//hash 数据
						hash.length, //dwHashDataLen,//Hash数据长度
						1, //签名选项
						signRstPointer, // 签名结果
						pSize // 长度
				);
				if (ret != 0) {
					logger.error("SignByCertDN.2:" + printRetCodeAndMessage(ret));
					// The signature buffer is freed before throwing, because the finally block
					// releases only the device and application handles.
					freePointer(signRstPointer);
					throw new RuntimeException("SignByCertDN:" + printRetCodeAndMessage(ret));
				}
				byte signRstArray[] = signRstPointer.getByteArray(0, pSize.getValue());
				logger.debug("SignByCertDN signRstArray.2:" + new String(signRstArray, "GBK"));
				freePointer(signRstPointer);
				long endTime = System.currentTimeMillis();
				logger.info("WQ_SKF_SM2_Sign(ms):" + (endTime - startTime));
				// Result is the subject, then ",version=V1||", then the native signature decoded
				// as GBK, all encoded back with the platform default charset.
				return (this.subject + ",version=V1||" + new String(signRstArray, "GBK")).getBytes();
			} finally {
				releaseUKey(devPointer, applicationHandler, null);
			}
		}
	}

	/**
	 * Always throws; verification is not supported.
	 */
	public boolean verify(byte[] hash, byte[] signData) throws Exception {
		throw new RuntimeException("操作不支持");
	}

	/**
	 * Throws CodeAndMsgException when no subject has been set. On the first call in the process it
	 * first reads the certificate DN once, but does not use the result.
	 */
	private void checkInit() {
		// 首次操作前先访问一次UKey
		if (++counter < 2) {
			getCertDNList();
		}

		if (this.subject == null) {
			CodeAndMsgException exp = new CodeAndMsgException();
			exp.setErrorCode(ErrorInfo.get("Sign_CODE"));
			exp.setErrorMsg(ErrorInfo.get("Sign_NOINIT"));
			throw exp;
		}
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getBankCertBase64() {
		return bankCertBase64;
	}

	public void setBankCertBase64(String bankCertBase64) {
		this.bankCertBase64 = bankCertBase64;
	}

}
