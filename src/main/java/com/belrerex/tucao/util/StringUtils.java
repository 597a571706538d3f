/*
 * Null-safe emptiness checks for strings, plus a list-time formatter that passes the timestamp
 * straight to DateUtil.friendlyAndNormTime.
 */
package com.belrerex.tucao.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 列表中显示的时间：今天/昨天加时分，更早为完整日期
	 */
	public static String friendlyTime(Long time) {
		return DateUtil.friendlyAndNormTime(time);
	}
}
