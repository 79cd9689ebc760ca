/*
 * Normalises web addresses by trimming them and adding a default scheme, and builds query URLs
 * through StringUtil.
 */
package com.obdera.frame.util;

import java.util.Map;

/**
 * 拼请求地址，同 StringUtil.buildUrl
 */
public class UrlUtil {

	public static String buildUrl(String url, Map<String, String> params) {
		return StringUtil.buildUrl(url, params);
	}

	/** 网页地址：去掉首尾空白，没写协议的补 http:// */
	public static String format(String url) {
		if (url == null) {
			return "";
		}
		url = url.trim();
		if (url.length() > 0 && !url.contains("://") && !url.startsWith("tel:") && !url.startsWith("javascript:")) {
			url = "http://" + url;
		}
		return url;
	}

	/** 同 format */
	public static String formatUrl(String url) {
		return format(url);
	}
}
