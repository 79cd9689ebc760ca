package com.obdera.frame.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNotNull(String s) {
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}

	/** null 或空串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 在地址后拼上 URL 编码过的参数：url?k1=v1&k2=v2；地址里已有 ? 时用 & 接上
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		if (params == null || params.isEmpty()) {
			return sb.toString();
		}
		char sep = sb.indexOf("?") >= 0 ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 把视频等的编号变成可以作文件名和数据库键的形式：去掉首尾空白，文件名里不能用的字符换成 "_"
	 */
	public static String normalize(String id) {
		if (id == null) {
			return "";
		}
		return id.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
