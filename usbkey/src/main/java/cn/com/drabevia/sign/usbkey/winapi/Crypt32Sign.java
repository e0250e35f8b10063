/*
 * Binds the Windows Crypt32 functions used for signing through JNA: opening and closing a system
 * certificate store, finding and freeing certificate contexts, turning a subject name into text,
 * and building a signed message.
 */
package cn.com.drabevia.sign.usbkey.winapi;

import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.CERT_CONTEXT;
import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.DATA_BLOB;
import cn.com.drabevia.sign.usbkey.winapi.WinCryptSign.SIGN_PARAM;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * <p>
 * Interface Crypt32Sign.java. 此接口为签名所用 Crypt32 JNA 类库
 * </p>
 */
public interface Crypt32Sign extends StdCallLibrary {

	/**
	 * This is bound when the interface is first used. The Unicode options pass Java strings as
	 * UTF-16, which matches the W-suffixed functions.
	 */
	Crypt32Sign INSTANCE = Native.loadLibrary("Crypt32", Crypt32Sign.class,
			W32APIOptions.UNICODE_OPTIONS);

	Pointer CertOpenSystemStoreW(Pointer hProv, WString szSubsystemProtocol);

	boolean CertCloseStore(Pointer hCertStore, int dwFlags);

	CERT_CONTEXT.ByReference CertFindCertificateInStore(Pointer hCertStore, int dwCertEncodingType, int dwFindFlags,
			int dwFindType, Pointer pvFindPara, CERT_CONTEXT pPrevCertContext);

	boolean CertFreeCertificateContext(CERT_CONTEXT pCertContext);

	/**
	 * Called with a null buffer and a size of zero, it returns the needed length in characters,
	 * including the terminator.
	 */
	int CertNameToStrW(int dwCertEncodingType, DATA_BLOB pName, int dwStrType, char[] psz, int csz);

	boolean CryptSignMessage(SIGN_PARAM pSignPara, boolean fDetachedSignature, int cToBeSigned,
			PointerByReference rgpbToBeSigned, int[] rgcbToBeSigned, Pointer pbSignedBlob, IntByReference pcbSignedBlob);
}
