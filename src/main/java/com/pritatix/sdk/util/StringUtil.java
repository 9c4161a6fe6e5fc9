package com.pritatix.sdk.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * True for null or the empty string.
	 */
	public static boolean isEmpty(String s) {
		// Whitespace counts as content, so " " is not empty.
		return s == null || s.length() == 0;
	}
}
