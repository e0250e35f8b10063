package cn.com.drabevia.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String helpers of the tools.
 */
public class StringUtil {

	/**
	 * Parses text with a SimpleDateFormat pattern.
	 */
	public static Date toDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
