/*
 * Small string helpers for blank and "null" tests, joining, query URLs, file-name-safe ids,
 * hashing, int parsing and swapping a URL's host. convert, toKey, toPathName and encodeId all
 * route to normalize. An id stored through one of them therefore matches the same id looked up
 * through another.
 */
package com.obdera.frame.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNotNull(String s) {
		// Trims first and treats the literal text "null" in any case as absent. So " NULL " counts
		// as null here, while isEmpty counts it as present.
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}

	/** null 或空串 */
	/** 把各项依次连在一起（不加分隔符），空表得到空串 */
	public static String join(java.util.List<String> items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (String item : items) {
				sb.append(item);
			}
		}
		return sb.toString();
	}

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
		// A null url becomes an empty base, so buildUrl(null, {a=1}) gives "?a=1".
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		if (params == null || params.isEmpty()) {
			return sb.toString();
		}
		// The first separator is chosen once, then '&' follows. For example "x?y=1" with {a=1,
		// b=2} gives "x?y=1&a=1&b=2", in the map's iteration order.
		char sep = sb.indexOf("?") >= 0 ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		// A null key or value encodes to the empty string, so {a=null} appends "a=". URLEncoder
		// turns a space into "+".
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 同 normalize（导课时视频编号作下载记录的键） */
	public static String convert(String id) {
		return normalize(id);
	}

	/**
	 * 把视频等的编号变成可以作文件名和数据库键的形式：去掉首尾空白，文件名里不能用的字符换成 "_"
	 */
	public static String normalize(String id) {
		if (id == null) {
			return "";
		}
		// Trims, then replaces each backslash, slash, colon, star, question mark, double quote,
		// angle bracket, pipe or whitespace character with one underscore. For example " a b/c "
		// becomes "a_b_c". A null id gives "".
		return id.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	/** 同 normalize（视频编号作下载记录的键） */
	public static String toKey(String id) {
		return normalize(id);
	}

	/** 同 normalize（视频编号作保存目录名） */
	public static String toPathName(String id) {
		return normalize(id);
	}

	/** 字符串的 MD5（32 位小写十六进制；视频编号作保存目录名） */
	public static String md5(String s) {
		// A null input is hashed as the empty string rather than passed on.
		return com.obdera.lib.crypto.MD5.getMD5(s == null ? "" : s);
	}

	/** isNotNull 的反面：null、空白或 "null" */
	public static boolean isNull(String s) {
		return !isNotNull(s);
	}

	/** 数字串转为 int，空或不是数字时为 0 */
	public static int toInt(String s) {
		try {
			// A null input throws inside trim and lands in the catch, as do blanks, decimals and
			// values beyond int range. All of these give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 换掉地址中的主机（连同端口）：replaceHost("http://a.com:81/v.mp4?x=1", "1.2.3.4") 为 "http://1.2.3.4/v.mp4?x=1"。
	 * 地址没有 "协议://" 或 host 为空时原样返回
	 */
	public static String replaceHost(String url, String host) {
		// A blank host, or the text "null", leaves the url unchanged because isNull is used here.
		if (url == null || isNull(host)) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(0, start) + host.trim() + url.substring(end);
	}

	/** 同 normalize（下载统计中的视频编号） */
	public static String encodeId(String id) {
		return normalize(id);
	}
}
