package com.iflytek.elpmobile.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** null 或 "" 为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 比较两个字符串，两者都为 null 时相等 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
