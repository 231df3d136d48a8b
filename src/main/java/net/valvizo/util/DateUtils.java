/*
 * Parses and formats dates in GMT+8 with one cached SimpleDateFormat per pattern string. It also
 * computes month bounds and today's midnight with Calendar in the device's default zone. Cached
 * formatters are shared across threads, so each use locks on the formatter itself.
 */
package net.valvizo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 用于时间转换
 *
 */
public class DateUtils {
	/**
	 * 东八区格式化信息
	 */
	private static Map<String, SimpleDateFormat> chinaFormatMap = Collections.synchronizedMap(new HashMap<String, SimpleDateFormat>());
	/**
	 * 根据日期字符串、日期格式解析成Date
	 * 
	 * @param dateString
	 *            ：需要解析的字符串
	 * @param format
	 *            ：解析格式
	 * @return 解析后的Date，字符串为空时返回null
	 * @throws Exception
	 *             格式不一致时抛出异常
	 */
	public static Date parseChinaDate(String dateString, String format) throws Exception {
		Date returnValue = null;
		if (dateString == null || "".equals(dateString))
			return returnValue;

		SimpleDateFormat formatter = chinaFormatMap.get(format);

		if (formatter == null) {
			formatter = new SimpleDateFormat(format);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			chinaFormatMap.put(format, formatter);
		}

		try {
			// SimpleDateFormat keeps mutable state while it works, so concurrent calls on one
			// cached instance must be serialized.
			synchronized (formatter) {
				returnValue = formatter.parse(dateString);
			}
		} catch (ParseException e) {
			// The ParseException is replaced by a plain Exception that carries the input text.
			throw new Exception("Unexpected format(" + dateString + ") returned");
		}

		return returnValue;
	}

	/**
	 * 根据时间对象、日期格式格式化成字符串
	 * 
	 * @param date
	 *            ：时间对象
	 * @param format
	 *            ：格式
	 * @return 格式化后的字符串，时间对象为空时返回空串
	 * @throws Exception
	 *             格式化失败时抛出异常
	 */
	public static String formatChinaDate(Date date, String format) throws Exception {
		String returnValue = "";
		if (date == null)
			return returnValue;

		SimpleDateFormat formatter = chinaFormatMap.get(format);

		if (formatter == null) {
			formatter = new SimpleDateFormat(format);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			chinaFormatMap.put(format, formatter);
		}

		try {
			synchronized (formatter) {
				returnValue = formatter.format(date);
			}
		} catch (Exception e) {
			throw new Exception("Unexpected format(" + date + ") returned");
		}

		return returnValue;
	}


	
	/**
	 * 获得一个月第一天和最后一天的时间戳
     * example: 2005年12月
	 * @param month
	 * @return 
	 * <li> 0：该月第一天时间戳
	 * <li> 1：该月最后一天时间戳
	 */
	public static String[] getMinMaxTimestampForMonth(String month){
		String dates[] = null;
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");
			// The input must match "yyyy年M月"; a mismatch throws, the exception is swallowed below,
			// and the method returns null.
			Date date = dateFormat.parse(month);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.set(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving midnight of
			// the first day in the default zone.
			Date cDate = df.parse(df.format(c.getTime()));
			
			// roll changes only the day field, so day 1 rolled back by one wraps to the month's
			// last day without changing the month; a 30-day month gives day 30.
			c.roll(Calendar.DAY_OF_MONTH, -1 );
			Date lDate = df.parse(df.format(c.getTime()));		
			// Both values are midnight timestamps in milliseconds written as decimal strings, so
			// the hours of the last day fall after the value at index 1.
			dates = new String[]{String.valueOf(cDate.getTime()),String.valueOf(lDate.getTime())};
		}catch(Exception e){
			//NOP
		}
		return dates;
	}

	/**
	 * 今天零点（本机时区）的毫秒时间戳，清理今天以前的缓存时用作截止时间
	 */
	public static long getTodayTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
