package com.obdera.frame.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNotNull(String s) {
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}
}
