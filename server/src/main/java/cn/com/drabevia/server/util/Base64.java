/*
 * Encodes without line breaks; the MIME decoder also accepts line-broken input, skipping
 * non-alphabet characters.
 */
package cn.com.drabevia.server.util;

/**
 * Base64 of bytes to bytes.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
