/*
 * Formats the current time or the previous day as digit strings, parses dates strictly and shifts
 * a formatted date by whole years. Each method builds its own SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package cn.com.drabevia.server.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具包 .
 * 
 * 
 */
public class DateTimeTool {
	
	// 4位年，2位月，2位日
	private static String YEAR4_MON2_DATE2_FORMAT = "yyyyMMdd";
	
	/**
	 * 获得当前系统时间 格式：HHmmss.
	 * 
	 * @return
	 * 
	 * 
	 */
	public static String curTime() {
		SimpleDateFormat timeSdf = new SimpleDateFormat("HHmmss");
		return timeSdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * 获得当前系统时间,精确到毫秒 格式：yyyyMMddHHmmssSSS
	 * 
	 * @return
	 * 
	 * 
	 */
	public static String curDetailTime() {
		SimpleDateFormat timeSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return timeSdf.format(Calendar.getInstance().getTime());		
	}
	
	/**
	 * 获得当前系统时间
	 * 
	 * @return String 格式：yyyyMMddHHmmss
	 * 
	 * 
	 */
	public static String curDateTime() {
		SimpleDateFormat timeSdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return timeSdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 得到前一天的日期，返回格式 20081121.
	 * 
	 * @return String
	 * 
	 * 
	 */
	public static String previousDate(){
		Calendar cal = Calendar.getInstance();
		// Calendar.add rolls across month and year boundaries; on 20080301 this yields 20080229.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat dateSdf = new SimpleDateFormat(YEAR4_MON2_DATE2_FORMAT);
		return dateSdf.format(cal.getTime());
	}
	
	/**
	 * 获得当前日期 format:20080213.
	 * 
	 * @return String
	 * 
	 * 
	 */
	public static String curDate() {
		SimpleDateFormat dateSdf = new SimpleDateFormat(YEAR4_MON2_DATE2_FORMAT);
		return dateSdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * 判断辅助输入日期是否合法
	 * 
	 * @param dateString
	 *            日期字符串
	 * @param dateFormatPattern
	 *            日期格式
	 * @return 是日期，运行无异常；否则抛出异常
	 * @throws Exception
	 * 
	 */
	public static Date isValidDate(String dateString, String dateFormatPattern) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern(dateFormatPattern);
		// Non-lenient parsing rejects out-of-range fields such as 20081332, throwing
		// ParseException instead of rolling into the next year.
		dateFormat.setLenient(false);
		return dateFormat.parse(dateString);
	}

	/**
	 * 判断辅助输入日期是否合法
	 * 
	 * @param dateString
	 *            格式为yyyyMMdd
	 * @return 是日期，运行无异常；否则抛出异常
	 * @throws Exception
	 * 
	 * 
	 */
	public static Date isValidDate(String dateString) throws Exception {
		return isValidDate(dateString, YEAR4_MON2_DATE2_FORMAT);
	}
	
	/**
	 * 日期部分增加（年）
	 * @param date
	 * @param toadd
	 * @param format
	 * @return
	 * 
	 * 
	 * 
	 */
	public static String addyear(String date, int toadd, String format) throws ParseException{
		DateFormat df = new SimpleDateFormat(format);
		// The same pattern parses the input and formats the result, so the output keeps the
		// input's format.
		Date dtmp = df.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtmp);
		// Adding years from 29 February to a non-leap year falls back to the 28th: 20080229 plus 1
		// with yyyyMMdd gives 20090228.
		cal.add(Calendar.YEAR, toadd);
		return df.format(cal.getTime());
	}

	/**
	 * Manual check: parses a fixed yyyyMMdd date and prints it along with yesterday's date.
	 */
	public static void main(String[] args) {
		try {
			Date date = isValidDate("20081212");
			System.out.println(date.toString());
			System.out.println("previous:" + previousDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
