package com.cfca.util.pki;

/**
 * Stand-in: a PKI failure with its code.
 */
public class PKIException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String code;

	public PKIException(String code, String message) {
		super(code + ":" + message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
