/*
 * Lists and signs with certificates from the system store named by STORE_POSITION, through the
 * Crypt32 binding. rtrvCertSubjects walks the store and returns each subject as text. Both public
 * signing methods find a certificate by the CN taken from a subject string and pass it to the
 * private messageSign, which returns the Base64 form of the CryptSignMessage blob.
 * messageSignOptimize keeps the contexts it finds in a cache and drops one when signing with it
 * fails. Windows failures are logged with a hex code and thrown as LastErrorException.
 */
package cn.com.drabevia.sign.usbkey.winapi;

import cn.com.drabevia.server.util.Base64;
import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.CERT_CONTEXT;
import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.DATA_BLOB;
import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.SIGN_PARAM;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Class Crypt32SignUtil.java. 此类 使用 Crypt32Sign JNA 类库编写
 * </p>
 */

public abstract class Crypt32SignUtil {
	private static final Log logger = LogFactory.getLog(Crypt32SignUtil.class);
	/**
	 * 接收数据的大小
	 */
	private static final int BUFFER = 4096;
	/**
	 * 系统证书库名称
	 */
	public static String STORE_POSITION = "MY";

	/**
	 * 编码模式 (PKCS_7_ASN_ENCODING | X509_ASN_ENCODING)
	 */
	public static int CERT_ENCODINGTYPE = 65537;

	/**
	 * 摘要算法 (SHA1)
	 */
	public static String SIGN_ALG_HASH = "1.3.14.3.2.26";

	/**
	 * Keyed by the exact subject string given to messageSignOptimize. An entry stays until signing
	 * with its context fails.
	 */
	private static Map<String, CERT_CONTEXT> certCache = new ConcurrentHashMap<String, CERT_CONTEXT>();

	/**
	 * Serialises every CryptSignMessage call, whichever of the two signing paths makes it.
	 */
	private static Object signLocker = new Object();

	private static Object findLocker = new Object();

	/**
	 * Each find call gets the previous context back, so the search goes on from there. The loop
	 * ends when a call returns null.
	 */
	public static List<String> rtrvCertSubjects() {
		List<String> retlst = new ArrayList<String>();
		Pointer store = null;
		CERT_CONTEXT context = null;
		try {
			store = openCertStore();
			while ((context = Crypt32Sign.INSTANCE.CertFindCertificateInStore(store, CERT_ENCODINGTYPE, 0, 0,
					Pointer.NULL, context)) != null) {
				String subject = getDN(context, CERT_ENCODINGTYPE);
				retlst.add(subject);
			}
			// A null result counts as a normal end only under the not-found code. Any other last
			// error is thrown.
			int errNum = Kernel32.INSTANCE.GetLastError();
			// CRYPT_E_NOT_FOUND 表示已遍历完毕
			if (errNum != -2146885628) {
				logger.error(winErrNumFmt(errNum) + " \u53d6\u8bc1\u4e66DN\u5931\u8d25");
				throw new LastErrorException(errNum, "\u53d6\u8bc1\u4e66DN\u5931\u8d25");
			}
			return retlst;
		} finally {
			// After a normal end the context is null, so this frees a context only when getDN
			// threw in the middle of the loop.
			freeCertContext(context);
			closeCertStore(store);
		}
	}

	private static String getDN(CERT_CONTEXT context, int encodingType) {
		DATA_BLOB subjectData = context.pCertInfo.subject;
		// CERT_X500_NAME_STR | CERT_NAME_STR_REVERSE_FLAG
		int strType = 33554435;
		int len = Crypt32Sign.INSTANCE.CertNameToStrW(encodingType, subjectData, strType, null, 0);
		char[] cSubject = new char[len];
		len = Crypt32Sign.INSTANCE.CertNameToStrW(encodingType, subjectData, strType, cSubject, cSubject.length);
		// The final character is the terminator and is dropped, so a returned length of 20 gives a
		// 19-character string.
		return new String(cSubject, 0, len - 1);
	}

	/**
	 * Opens the store for each call and closes it again in the finally block.
	 */
	public static byte[] messageSign(byte[] srcData, String subject, boolean detached) {
		Pointer store = null;
		CERT_CONTEXT certCtx = null;
		try {
			store = openCertStore();
			certCtx = findCertBySubject(store, subject);
			if (certCtx == null) {
				logger.error(winErrNumFmt(Kernel32.INSTANCE.GetLastError()) + " \u672a\u627e\u5230\u8bc1\u4e66:" + subject);
				throw new LastErrorException(Kernel32.INSTANCE.GetLastError(), "\u672a\u627e\u5230\u8bc1\u4e66");
			}
			return messageSign(srcData, certCtx, detached);
		} finally {
			closeCertStore(store);
		}
	}

	/**
	 * On a cache miss the store that was opened stays open along with the cached context. After a
	 * failed signing it is closed through that context's hCertStore.
	 */
	public static byte[] messageSignOptimize(byte[] srcData, String subject, boolean detached) {
		CERT_CONTEXT certCtx = null;
		// 取用、签名与失败时的释放都在同一把锁内，别的线程不会用到已释放的证书上下文
		synchronized (findLocker) {
			certCtx = certCache.get(subject);
			if (certCtx == null) {
				Pointer store = openCertStore();
				certCtx = findCertBySubject(store, subject);
				if (certCtx == null) {
					logger.error(winErrNumFmt(Kernel32.INSTANCE.GetLastError()) + " \u672a\u627e\u5230\u8bc1\u4e66:" + subject);
					throw new LastErrorException(Kernel32.INSTANCE.GetLastError(), "\u672a\u627e\u5230\u8bc1\u4e66");
				}
				certCache.put(subject, certCtx);
			}
			try {
				return messageSign(srcData, certCtx, detached);
			} catch(LastErrorException e) {
				// 已释放的证书上下文不可再从缓存中取用
				certCache.remove(subject, certCtx);
				// The cache entry is removed only if the map still holds this same context. The
				// context is then freed and its store closed before the exception is rethrown.
				freeCertContext(certCtx);
				closeCertStore(certCtx.hCertStore);
				throw e;
			} 
		}
	}

	/**
	 * certCtx serves as both the signer and the one certificate carried in the message. When
	 * detached is set, the source data is left out of the result.
	 */
	private static byte[] messageSign(byte[] srcData, CERT_CONTEXT certCtx, boolean detached) {
		// 要编码的数据
		Pointer pdata = new Memory(srcData.length);
		pdata.write(0, srcData, 0, srcData.length);
		PointerByReference pRefData = new PointerByReference(pdata);
		// 编码数据的大小
		int[] msgSizeArray = new int[1];
		msgSizeArray[0] = srcData.length;
		// 签名结果缓冲区的大小，不分离时签名结果含原文
		int bufferSize = detached ? BUFFER : BUFFER + srcData.length;
		// For 1000 bytes of input, a detached signature gets a 4096-byte buffer and an attached
		// one gets 5096 bytes. resultLen starts at that capacity and receives the real length.
		IntByReference resultLen = new IntByReference(bufferSize);

		// 签名参数
		SIGN_PARAM sigParams = new SIGN_PARAM();
		sigParams.dwMsgEncodingType = CERT_ENCODINGTYPE;
		sigParams.pSigningCert = (CERT_CONTEXT.ByReference) certCtx;
		sigParams.hashAlgorithm.pszObjId = SIGN_ALG_HASH;
		sigParams.hashAlgorithm.parameters.pbData = null;
		sigParams.cMsgCert = 1;
		CERT_CONTEXT.ByReference[] arr;
		arr = (CERT_CONTEXT.ByReference[]) new CERT_CONTEXT.ByReference().toArray(1);
		arr[0] = (CERT_CONTEXT.ByReference) certCtx;
		// rgpMsgCert points at certCtx itself, which is the single certificate counted by
		// cMsgCert.
		sigParams.rgpMsgCert = new PointerByReference(arr[0].getPointer());

		sigParams.cMsgCrl = 0;
		sigParams.cbSize = sigParams.size();

		// 签名结果缓冲区
		Pointer pbSigned = new Memory(bufferSize);
		boolean ok = false;
		synchronized (signLocker) {
			ok = Crypt32Sign.INSTANCE.CryptSignMessage(sigParams, detached, msgSizeArray.length, pRefData, msgSizeArray,
					pbSigned, resultLen);
		}
		if (ok) {
			// Only resultLen bytes are copied out of the larger buffer.
			byte[] signedData = new byte[resultLen.getValue()];
			pbSigned.read(0, signedData, 0, signedData.length);
			byte[] base64Data = Base64.encode(signedData);

			return base64Data;
		} else {
			logger.error(winErrNumFmt(Kernel32.INSTANCE.GetLastError()) + " \u7b7e\u540d\u5931\u8d25");
			throw new LastErrorException(Kernel32.INSTANCE.GetLastError(), "\u7b7e\u540d\u5931\u8d25");
		}
	}

	private static CERT_CONTEXT findCertBySubject(Pointer store, String subject) {
		String cn1 = getCN(subject);

		// Two bytes are needed for each UTF-16 character plus the terminator, so the CN "Test"
		// takes 10 bytes.
		Pointer pvFindPara = new Memory((cn1.length() + 1) * 2);
		pvFindPara.setString(0, cn1,true);
		// CERT_FIND_SUBJECT_STR_W
		CERT_CONTEXT context = Crypt32Sign.INSTANCE.CertFindCertificateInStore(store, CERT_ENCODINGTYPE, 0,
				524295, pvFindPara, null);
		return context;
	}

	/**
	 * Takes the text after the first "CN=", found case-insensitively, up to the next comma. For
	 * example, "CN=Test User, O=Org" gives "Test User". A subject without "CN=" throws a
	 * RuntimeException.
	 */
	private static String getCN(String subject) {
		int start = subject.toUpperCase().indexOf("CN=");
		if (start == -1) {
			logger.error("\u8bc1\u4e66\u4e3b\u9898\u683c\u5f0f\u975e\u6cd5\uff1a" + subject);
			throw new RuntimeException("\u8bc1\u4e66\u4e3b\u9898\u683c\u5f0f\u975e\u6cd5\uff1a" + subject);
		}
		int end = subject.indexOf(",", start);
		if (end == -1) {
			end = subject.length();
		}
		return subject.substring(start + 3, end).trim();
	}

	private static void freeCertContext(CERT_CONTEXT context) {
		if (context != null) {
			Crypt32Sign.INSTANCE.CertFreeCertificateContext(context);
		}
	}

	private static Pointer openCertStore() {
		Pointer store = Crypt32Sign.INSTANCE.CertOpenSystemStoreW(null, new WString(STORE_POSITION));
		if (store == null) {
			logger.error(winErrNumFmt(Kernel32.INSTANCE.GetLastError()) + " \u6253\u5f00\u8bc1\u4e66\u5e93\u5931\u8d25");
			throw new LastErrorException(Kernel32.INSTANCE.GetLastError(), "\u6253\u5f00\u8bc1\u4e66\u5e93\u5931\u8d25");
		}
		return store;
	}

	private static void closeCertStore(Pointer store) {
		// A null store is skipped. A failed close is only logged, so this never throws out of a
		// caller's finally block.
		if (store != null && !Crypt32Sign.INSTANCE.CertCloseStore(store, 1)) {
			logger.error(winErrNumFmt(Kernel32.INSTANCE.GetLastError()) + "\u5173\u95ed\u8bc1\u4e66\u5e93\u5931\u8d25");
		}
	}

	/**
	 * Prints the 32-bit pattern as upper-case hex: 5 gives "[0x5]" and -1 gives "[0xFFFFFFFF]".
	 */
	public static String winErrNumFmt(int errNum) {
		return "[0x" + Integer.toHexString(errNum).toUpperCase() + "]";
	}
}
