/*
 * Builds current-time values and formatted date strings, mainly a relative label for a millisecond
 * timestamp. friendlyAndNormTime compares calendar days by formatting both the timestamp and "now"
 * as yyyyMMdd strings. It then picks a today, yesterday or full-date form.
 */
package com.belrerex.tucao.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 获取当前自然时间
	 */
	public static Date getCurrenDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Formats this object with the given date pattern
	 * 
	 * @param curDate
	 * @param patter
	 * @return formatted string
	 */
	public static String formatDataWithPattern(Date curDate, String patter) {
		// A new formatter is made on every call, so no SimpleDateFormat state is shared between
		// threads. It uses the default locale, and an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patter);
		return simpleDateFormat.format(curDate);
	}

	/**
	 * Formats this object with the given date pattern 'yyyyMMdd'
	 * 
	 * @return formatted string
	 */
	public static String getCurrentDateFormatWithyyyyMMdd() {

		return formatDataWithPattern(getCurrenDate(), "yyyyMMdd");
	}

	/**
	 * 当前时间毫秒数
	 */
	public static Long getCurrentTimeMillis() {
		Date date = new Date();
		return date.getTime();
	}

	/**
	 * 当前时间毫秒数字符串
	 */
	public static String getFormatCurrentTimeMillis() {
		return String.valueOf(getCurrentTimeMillis());
	}

	/**
	 * DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the Long
	 * can be passed without building a Date.
	 */
	public static String formatFromDate(String pattern, Long time) {
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
		return df.format(time);
	}

	/**
	 * 
	 * @param time  时间毫秒数
	 * @return 今天/昨天加时分，更早则为完整日期；空或0时返回空串
	 */
	public static String friendlyAndNormTime(Long time) {
		// A null or 0 timestamp yields the empty string before any formatting.
		String result = "";
		if (time == null ||time==0)
			return result;
		Long current = getCurrentTimeMillis();
		// 按日历日比较：与今天同一天为今天，前一天为昨天，其余为完整日期
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(current);
		// Calendar.add rolls over month and year, so on the first of a month the previous day is
		// the last day of the prior month.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String day = formatFromDate("yyyyMMdd", time);
		boolean isToday = day.equals(formatFromDate("yyyyMMdd", current));
		// Anything that is neither today nor yesterday, including a later day, gets the full form,
		// e.g. a timestamp from two days ago prints as yyyy-MM-dd HH:mm.
		if (!isToday && !day.equals(formatFromDate("yyyyMMdd", yesterday.getTimeInMillis()))) {
			  result = formatFromDate("yyyy-MM-dd HH:mm",
			  time);
		} else if (!isToday) {
			result = "昨天" + formatFromDate("HH:mm", time);
		} else {
			result = "今天" + formatFromDate("HH:mm", time);
		}
		return result;
	}



	public static void main(String[] args) {
		// The printed label depends on the current date when this runs.
		System.out.println(DateUtil.friendlyAndNormTime(1416904001000L));
	}
}
