/*
 * Converts text to and from the Base64 class's encoding, using GBK bytes on both sides; any
 * exception, including null input, makes either method return null.
 */
package cn.com.drabevia.server.util;

public class Obfuscator {
	final static String encoding = "GBK";
	
	public static String obfuscateContent(String source)
	{
		try {
			return new String(Base64.encode(source.getBytes(encoding)), encoding);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public static String revertContent(String source)
	{
		try {
			return new String(Base64.decode(source.getBytes(encoding)), encoding);
		}
		catch (Exception e) {
			return null;
		}
	}
	
}
