/*
 * Small static helpers for blank checks and random identifiers.
 */
package com.belrerex.social.util;

import java.util.UUID;

public class StringUtil {

	/**
	 * null、空串或只有空白字符都算空
	 */
	public static boolean isBlank(String str) {
		// trim drops spaces, tabs and newlines, so "\t \n" also counts as blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 32 位不带 "-" 的随机 UUID
	 */
	public static String getUUID() {
		// The standard form has 36 characters, and removing its 4 hyphens leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
