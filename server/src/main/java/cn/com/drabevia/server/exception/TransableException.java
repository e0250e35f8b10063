/*
 * Unchecked exception with the same four constructors; as a RuntimeException it needs no throws
 * clause.
 */
package cn.com.drabevia.server.exception;

public class TransableException extends RuntimeException{
	private static final long serialVersionUID = 1L;

	public TransableException() {
		super();
	}

	public TransableException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransableException(String message) {
		super(message);
	}

	public TransableException(Throwable cause) {
		super(cause);
	}

}
