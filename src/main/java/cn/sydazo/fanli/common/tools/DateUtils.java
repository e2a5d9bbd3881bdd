/*
 * Formats the current time or a millisecond timestamp as text, and shifts a yyyy-MM-dd date string
 * by one day. Each method builds its own SimpleDateFormat, so no formatter is shared between calls
 * or threads.
 */
package cn.sydazo.fanli.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * 
 * 
 */
public class DateUtils {

	private static String FULL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
	private static String DATE_FORMAT = "yyyy-MM-dd";
	/*
	 * 获得当前时间
	 */
	public static String getCurrentMinuteString(){
		SimpleDateFormat format = new SimpleDateFormat(MINUTE_FORMAT);
		Date currentDate = new Date();
		return format.format(currentDate);
	}
	/**
	 * 获得当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDateTimeString() {
		SimpleDateFormat format = new SimpleDateFormat(FULL_DATE_TIME_FORMAT);
		Date currentDate = new Date();
		return format.format(currentDate);
	}
	/**
	 * 日期转换
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String formatDateTime(long dateTime) {
		Date date = new Date(dateTime);
		SimpleDateFormat format = new SimpleDateFormat(FULL_DATE_TIME_FORMAT);
		return format.format(date);
	}
		
	/**
	 * 获取前一天日期
	 * 
	 * @param curDateStr
	 * @return
	 */
	public static String getPreviousDay(String curDateStr) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(parseDate(curDateStr));
		int day = calender.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so day 1 minus one rolls back to the last day of the
		// previous month, and across a year boundary too.
		calender.set(Calendar.DAY_OF_MONTH, day - 1);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return format.format(calender.getTime());
	}
	
	/**
	 * 获取后一天日期
	 * 
	 * @param curDateStr
	 * @return
	 */
	public static String getNextDay(String curDateStr) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(parseDate(curDateStr));
		int day = calender.get(Calendar.DAY_OF_MONTH);
		// Likewise, a day past the month's end rolls into the first day of the next month.
		calender.set(Calendar.DAY_OF_MONTH, day + 1);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return format.format(calender.getTime());
	}
	
	/**
	 * 字符串转换成日期-默认格式：yyyy-MM-dd
	 * 
	 * @param dateStr
	 * @return
	 */
	public static Date parseDate(String dateStr) {
		// A null string stands for now, including the current time of day.
		return (dateStr == null) ? new Date() : parseDate(dateStr, DATE_FORMAT);
	}
	/**
	 * 字符串转换成日期
	 * 
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Date parseDate(String dateStr, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
		}
		// Null when the text does not match the format, since ParseException is swallowed; text
		// after a matching start is ignored because parse reads only a leading part.
		return date;
	}

}
