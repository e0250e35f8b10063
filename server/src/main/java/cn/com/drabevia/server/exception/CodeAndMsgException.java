package cn.com.drabevia.server.exception;

/**
 * Carries the error code and message that the reply to the client gets. Unchecked.
 */
public class CodeAndMsgException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String errorCode;

	private String errorMsg;

	public String getMessage() {
		return errorCode + ":" + errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
