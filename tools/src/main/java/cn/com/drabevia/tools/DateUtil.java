package cn.com.drabevia.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Stored as a long so the day divisions in daysBetween stay in long arithmetic; 24*60*60*1000
     * = 86,400,000.
     */
    private static long millisecondsOfOneDay = 24 * 60 * 60 * 1000; //毫秒/天,主要用于日期运算
    /**
     * These formatters are static, so every method below reuses the same instances, and they
     * format in the JVM default time zone. They are not thread-safe, so each method that uses one
     * is synchronized on the class.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");  //八位格式日期
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");  //六位格式时间
    private static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");  //十四位格式日期用于排序

    private static SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //格式化的日期格式
    private static SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  //格式化的日期格式(带毫秒)
    private static SimpleDateFormat dateTimeFormat3 = new SimpleDateFormat("yyyyMMddHHmmssSSS");  //十七位带毫秒格式日期

    /**
     * 取当前日期(返回八位日期:yyyyMMdd)
     *
     * @return
     */
    public static synchronized String getCurDate() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取当前时间(返回六位时间:HHmmss)
     *
     * @return
     */
    public static synchronized String getCurTime() {
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    /***
     * 获取当前日期+时间 (返回十四位：yyyyMMddHHmmss;用于排序)
     *
     * @return
     */
    public static synchronized String getCurDateTime() {
        return datetimeFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 进行日期运算
     *
     * @param dateStr 8位日期
     * @param field
     * @param amount
     * @return
     */
    private static synchronized String add(String dateStr, int field, int amount) {
        Date date = null;
        try {
            // The formatter is lenient by default, so out-of-range fields roll over instead of
            // failing: "20240230" parses as 1 March 2024.
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            // An unparsable string surfaces as an unchecked exception, so callers of addDay,
            // addMonth and addYear need no catch.
            throw new IllegalArgumentException("八位日期格式错误:" + dateStr);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add clamps the day when the target month is shorter: addMonth("20240131", 1)
        // gives "20240229".
        cal.add(field, amount);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Negative amounts move backwards, e.g. addDay("20240301", -1) gives "20240229".
     */
    public static String addDay(String dateStr, int day) {
        return DateUtil.add(dateStr, Calendar.DATE, day);
    }

    public static String addMonth(String dateStr, int month) {
        return DateUtil.add(dateStr, Calendar.MONTH, month);
    }

    public static String addYear(String dateStr, int year) {
        return DateUtil.add(dateStr, Calendar.YEAR, year);
    }

    /**
     * 计算两个日期之间的天数间隔<br>
     * 注意end-start的天数！
     *
     * @param start java.util.Date
     * @param end   java.util.Date
     * @return
     */
    public static int daysBetween(Date start, Date end) {
        // The asserts only run with -ea; otherwise a null argument fails at getTime with
        // NullPointerException.
        assert start != null;
        assert end != null;
        // Each instant is truncated to whole days since the epoch in UTC before subtracting, so
        // day boundaries fall at UTC midnight. In UTC+8, 07:00 and 09:00 on the same local day
        // give 1. Division truncates toward zero, so instants before 1970 round up. The result is
        // negative when end is before start.
        return (int) (end.getTime() / millisecondsOfOneDay - start.getTime() / millisecondsOfOneDay);
    }

    /**
     * 计算两个字符串日期之间的天数间隔<br>
     * 注意end-start的天数！
     *
     * @param startStr
     * @param startFormatPattern
     * @param endStr
     * @param endFormatPattern
     * @return
     * @throws java.text.ParseException 拋出異常，使用者增加catch ParseException，對exception進行處置
     */
    public static int daysBetween(String startStr, String startFormatPattern, String endStr, String endFormatPattern) throws ParseException {
        // Each string is parsed with its own pattern and then counted as above; a parse failure
        // reaches the caller as ParseException.
        return DateUtil.daysBetween(StringUtil.toDate(startStr, startFormatPattern), StringUtil.toDate(endStr, endFormatPattern));
    }

    /**
     * 格式化日期,返回日期并显示到秒(yyyy-MM-dd HH:mm:ss)
     *
     * @param timeInMillis 毫秒
     * @return
     */
    public static synchronized String formatDate(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        // timeInMillis is epoch milliseconds, rendered in the default time zone.
        calendar.setTimeInMillis(timeInMillis);
        return dateTimeFormat2.format(calendar.getTime());
    }

    public static synchronized String formatDate(Date date) {
        return dateTimeFormat2.format(date);
    }

    /**
     * 格式化日期：输出格式 (yyyy-MM-dd HH:mm:ss.SSS)
     *
     * @param date
     * @return
     */
    public static synchronized String formatTimeStamp(Date date) {
        return timeStampFormat.format(date);
    }

    /**
     * 获取当前时间(返回十七位时间:yyyyMMddHHmmssSSS)
     *
     * @return
     */
    public static synchronized String getCurDateTimeMil() {
        Calendar calendar = Calendar.getInstance();
        return dateTimeFormat3.format(calendar.getTime());
    }

    /**
     * 格式化指定日期(返回十七位时间:yyyyMMddHHmmssSSS)
     *
     * @return
     */
    public static synchronized String formatDateTimeMil(Date date) {
        return dateTimeFormat3.format(date);
    }

    /**
     * 格式化指定毫秒数(返回十七位时间:yyyyMMddHHmmssSSS)
     *
     * @return
     */
    public static String formatDateTimeMil(long mil) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mil);
        return DateUtil.formatDateTimeMil(calendar.getTime());
    }

    public static void main(String[] args) {
        System.out.println(DateUtil.getCurDate());
        System.out.println(DateUtil.getCurTime());
        System.out.println(DateUtil.getCurDateTime());
        System.out.println(DateUtil.getCurDateTimeMil());

        try {
            // The one-second pause makes the second 17-digit stamp differ visibly from the first.
            Thread.sleep(1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println(DateUtil.getCurDateTimeMil());
    }
}
