package cn.com.drabevia.server.exception;

/**
 * A request whose parameters fail a check.
 */
public class ValidException extends CodeAndMsgException {
	private static final long serialVersionUID = 1L;
}
