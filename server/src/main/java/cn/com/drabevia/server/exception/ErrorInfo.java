package cn.com.drabevia.server.exception;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Error codes and texts, read from errorinfo.properties (UTF-8) on the class path. A key that the
 * file lacks is returned as it is.
 */
public class ErrorInfo {

	private static final Properties infos = new Properties();

	static {
		try (InputStream in = ErrorInfo.class.getResourceAsStream("/errorinfo.properties")) {
			if (in != null) {
				infos.load(new InputStreamReader(in, "UTF-8"));
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String get(String key) {
		return infos.getProperty(key, key);
	}

	public static String CODE_OK() {
		return get("CODE_OK");
	}

	public static String MSG_OK() {
		return get("MSG_OK");
	}
}
