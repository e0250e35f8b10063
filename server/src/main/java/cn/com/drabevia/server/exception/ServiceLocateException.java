/*
 * Checked exception with the four standard Exception constructors, so callers must catch or
 * declare it.
 */
package cn.com.drabevia.server.exception;

public class ServiceLocateException extends Exception{
	private static final long serialVersionUID = 1L;

	public ServiceLocateException() {
		super();
	}

	public ServiceLocateException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceLocateException(String message) {
		super(message);
	}

	public ServiceLocateException(Throwable cause) {
		super(cause);
	}

}
