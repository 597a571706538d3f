/*
 * Gives the first pinyin letter of each Chinese character through pinyin4j, and can join such
 * arrays into one string.
 */
package com.belrerex.tucao.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母
 */
public class PingYinUtil {

	/**
	 * 每个字的大写首字母，非汉字保留原字符（字母转大写）
	 */
	public static String[] getHeadByString(String str) {
		String[] heads = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Characters that are not Chinese get a null array and keep their own character; a
			// character with several readings uses the first.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins != null && pinyins.length > 0) {
				c = pinyins[0].charAt(0);
			}
			// One upper-cased head per input char, so "张a" gives ["Z", "A"] and an empty string
			// gives an empty array.
			heads[i] = String.valueOf(Character.toUpperCase(c));
		}
		return heads;
	}

	/**
	 * Joins the array in order with no separator, such as ["Z", "A"] to "ZA".
	 */
	public static String stringArrayToString(String[] strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			sb.append(s);
		}
		return sb.toString();
	}
}
