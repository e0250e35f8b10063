package cn.com.drabevia.server.util;

import cn.com.drabevia.tools.ThrowableConvert;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * String helpers of the server: hex dumps, padding and byte/string conversion.
 */
public class StringTool {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String getErrorStack(Throwable e) {
		return ThrowableConvert.convert(e);
	}

	/**
	 * Pads s with c up to len characters, on the left when left is true.
	 */
	public static String fill(String s, char c, int len, boolean left) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < len; i++)
			sb.append(c);
		return left ? sb.append(s).toString() : s + sb;
	}

	/**
	 * Hex dump, 16 bytes a line: offset, hex bytes, then the printable characters.
	 */
	public static String toHexTable(byte[] data) {
		if (data == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for (int off = 0; off < data.length; off += 16) {
			sb.append(fill(Integer.toHexString(off), '0', 8, true)).append(": ");
			StringBuilder text = new StringBuilder();
			for (int i = off; i < off + 16; i++) {
				if (i < data.length) {
					sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]).append(' ');
					text.append(data[i] >= 0x20 && data[i] < 0x7F ? (char) data[i] : '.');
				} else {
					sb.append("   ");
				}
			}
			sb.append(' ').append(text).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Bytes as hex text, two characters a byte.
	 */
	public static char[] byteToDoubleByte(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0xF];
			out[2 * i + 1] = HEX[data[i] & 0xF];
		}
		return out;
	}

	/**
	 * A byte[] as it is, anything else as its text in enc; null gives no bytes.
	 */
	public static byte[] getBytes(Object o, String enc) throws UnsupportedEncodingException {
		if (o == null)
			return new byte[0];
		if (o instanceof byte[])
			return (byte[]) o;
		return o.toString().getBytes(enc);
	}

	public static String getString(Object o) {
		if (o instanceof byte[])
			return new String((byte[]) o);
		return o == null ? null : o.toString();
	}

	public static String getString(Object o, String enc) throws UnsupportedEncodingException {
		if (o instanceof byte[])
			return new String((byte[]) o, enc);
		return getString(o);
	}

	public static String toString(byte[] data) {
		return data == null ? null : new String(data);
	}

	/**
	 * The class name and every instance field of o, by reflection.
	 */
	public static StringBuilder printObject(Object o) {
		StringBuilder sb = new StringBuilder(o.getClass().getName()).append('[');
		for (Class c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (Modifier.isStatic(fields[i].getModifiers()))
					continue;
				try {
					fields[i].setAccessible(true);
					sb.append(fields[i].getName()).append('=').append(fields[i].get(o)).append(';');
				} catch (Exception e) {
					sb.append(fields[i].getName()).append("=?;");
				}
			}
		}
		return sb.append(']');
	}
}
