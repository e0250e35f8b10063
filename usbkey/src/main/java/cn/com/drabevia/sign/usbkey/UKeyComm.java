/*
 * Signs data through Crypt32SignUtil with the certificate picked by a subject string, which must
 * be set through setSubject before getSubjectDN or sign are called, or checkInit throws a
 * CodeAndMsgException with the not-initialised message. A LastErrorException from signing is
 * logged and rethrown as a CodeAndMsgException carrying the Windows error code in hex. Reading the
 * certificate and verifying are not supported and always throw.
 */
package cn.com.drabevia.sign.usbkey;

import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.util.StringTool;
import cn.com.drabevia.sign.AbstractSign;
import cn.com.drabevia.sign.usbkey.winapi.Crypt32SignUtil;
import cn.com.drabevia.sign.usbkey.winapi.LastErrorException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @descrip Crypt32
 */
public class UKeyComm extends AbstractSign {
	private static final Log logger = LogFactory.getLog(UKeyComm.class);

	private String subject;

	public byte[] getCert() throws Exception {
		throw new RuntimeException("操作暂不支持");
	}

	public String getSubjectDN() throws Exception {
		checkInit();
		return this.subject;
	}

	public byte[] sign(byte[] hash) throws Exception {
		checkInit();
		if (logger.isDebugEnabled())
			logger.debug("签名证书DN：" + this.subject);

		try {
			return Crypt32SignUtil.messageSign(hash, this.subject, true);
		} catch (LastErrorException e) {
			logger.error("签名异常：" + StringTool.getErrorStack(e));

			CodeAndMsgException e1 = new CodeAndMsgException();
			e1.setErrorCode(ErrorInfo.get("Sign_CODE"));
			// Example: a code of 255 becomes ":[0xFF]" plus the message, while a negative code
			// such as -1 prints as its unsigned form ":[0xFFFFFFFF]".
			e1.setErrorMsg(":[0x" + Integer.toHexString(e.getCode()).toUpperCase() + "]" + e.getMessage());
			throw e1;
		}
	}

	public boolean verify(byte[] hash, byte[] signData) throws Exception {
		throw new RuntimeException("操作不支持");
	}

	private void checkInit() {
		// Only null is rejected, so an empty subject passes this check and reaches the signing
		// call.
		if (this.subject == null) {
			CodeAndMsgException exp = new CodeAndMsgException();
			exp.setErrorCode(ErrorInfo.get("Sign_CODE"));
			exp.setErrorMsg(ErrorInfo.get("Sign_NOINIT"));
			throw exp;
		}
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
