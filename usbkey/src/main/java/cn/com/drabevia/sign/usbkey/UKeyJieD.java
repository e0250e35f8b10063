/*
 * Binds the static native methods to the "SZPAPluto" library through JNA direct mapping when the
 * class loads, then uses them to sign a byte array and to read the user certificate from the key.
 * Both calls fill a fixed 4096-byte buffer and copy out only the length the library reports. A
 * nonzero return code becomes an exception, and for signing it is turned into text through
 * errInfo. getSubjectDN reads the certificate again and parses it as X.509 to get its subject.
 */
package cn.com.drabevia.sign.usbkey;

import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.sign.AbstractSign;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class UKeyJieD extends AbstractSign {
	private static final int BUFFER = 4096;
	public SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss.SSS");
	/**
	 * Keyed by the library's return code; a code not listed falls back to a generic unknown-error
	 * text in sign.
	 */
	static HashMap<Integer, String> errInfo = new HashMap<Integer, String>();

	static {
		// Must run before any native method here is called; if the library cannot be loaded, class
		// initialisation fails and no instance can be created.
		Native.register("SZPAPluto");
		errInfo.put(10, "签名原文为空");
		errInfo.put(20, "系统中没有找到USBKEY");
		errInfo.put(30, "USBKEY类型不匹配");
		errInfo.put(40, "读取USBKEY内容失败");
		errInfo.put(45, "USBKEY中没有证书");
		errInfo.put(50, "USBKEY被锁定");
		errInfo.put(55, "密码错误");
		errInfo.put(60, "密码输入时，用户点击取消");
		errInfo.put(70, "调用签名指令失败");
		errInfo.put(80, "读取证书失败");
		errInfo.put(90, "调用Windows API失败");
	}

	static native int GetUserCert(byte[] cert, IntByReference certLen);

	static native int ENMakeSign(String src, byte[] signData, IntByReference signLen);

	static native int ENMakeSign(byte[] src, int srcLen, byte[] signData,
			IntByReference signLen);

	public byte[] sign(byte[] src) throws Exception {
		byte[] buf = new byte[BUFFER];
		// Starts at zero and is only read back as the signature length, unlike getCert, which
		// passes the buffer capacity in.
		IntByReference refLen = new IntByReference();
		int code = ENMakeSign(src, src.length, buf, refLen);
		if (code != 0) {
			String errMsg = errInfo.get(code);
			if (errMsg == null)
				errMsg = "未知错误";
			CodeAndMsgException exp = new CodeAndMsgException();
			exp.setErrorCode(ErrorInfo.get("Sign_CODE"));
			exp.setErrorMsg(
					":捷德UsbKey签名错(" + code + "-" + errMsg + ")");

			throw exp;
		}

		// If the reported length exceeds 4096, arraycopy throws IndexOutOfBoundsException; a
		// reported 256 yields the first 256 buffer bytes.
		byte[] signData = new byte[refLen.getValue()];
		System.arraycopy(buf, 0, signData, 0, signData.length);

		return signData;
	}

	public byte[] getCert() throws Exception {
		byte[] buf = new byte[BUFFER];
		// Goes in as the 4096-byte capacity and comes back holding the certificate length.
		IntByReference len = new IntByReference(buf.length);
		int ret = GetUserCert(buf, len);
		if (ret != 0)
			throw new Exception(":取捷德UsbKey证书错(" + ret + ")");

		byte[] cert = new byte[len.getValue()];
		System.arraycopy(buf, 0, cert, 0, cert.length);

		return cert;
	}

	public boolean verify(byte[] hash, byte[] signData) throws Exception {
		throw new RuntimeException("操作不支持");
	}

	public String getSubjectDN() throws Exception {
		byte[] cert = getCert();
		InputStream inStream = new ByteArrayInputStream(cert);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// Throws CertificateException if the bytes read from the key are not a valid encoded
		// certificate.
		X509Certificate cert509 = (X509Certificate) cf.generateCertificate(inStream);

		return cert509.getSubjectDN().getName();
	}

	public String name() {
		return "JD";
	}

	public static void main(String[] args) throws Exception {
		// Reads the certificate once and discards it, so any library or key failure surfaces as
		// the thrown exception.
		UKeyJieD jde = new UKeyJieD();
		jde.getCert();
	}
}
