package cn.com.brivotia.keytool.der.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Console output of the toolkit's tries: shown when isDebug, files written when isSave.
 */
public class ConsoleLogger {

	public static boolean isDebug = false;

	public static boolean isSave = false;

	public static void logString(String text) {
		if (isDebug)
			System.out.println(text);
	}

	/** A name, the length and the bytes in hex. */
	public static void logBinary(String name, byte[] data) {
		if (!isDebug)
			return;
		StringBuilder sb = new StringBuilder(name).append('[').append(data.length).append("]:");
		for (int i = 0; i < data.length; i++)
			sb.append(String.format("%02X", data[i] & 0xff));
		System.out.println(sb);
	}

	public static void saveBinary(String path, byte[] data) throws IOException {
		if (!isSave)
			return;
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		}
	}
}
