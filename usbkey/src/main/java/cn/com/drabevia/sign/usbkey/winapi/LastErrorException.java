package cn.com.drabevia.sign.usbkey.winapi;

/**
 * A failed Windows call: its error code and what failed.
 */
public class LastErrorException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int code;

	public LastErrorException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
