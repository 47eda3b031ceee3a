package com.rl01.lib.base.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** true for null or blank text. */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** "" for null, otherwise the value's text. */
	public static String nullToString(Object o) {
		return o == null ? "" : o.toString();
	}
}
