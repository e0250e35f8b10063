package cn.com.drabevia.server.exception;

/**
 * A failure of the program's own setup, such as IO tables that cannot be loaded. Unchecked.
 */
public class ApplicationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}
}
