package cn.com.brivotia.util;

/**
 * Stand-in: Base64 text of bytes.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	public static byte[] decode(byte[] text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
