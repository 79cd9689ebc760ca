package com.obdera.frame.util;

import java.util.Map;

/**
 * 拼请求地址，同 StringUtil.buildUrl
 */
public class UrlUtil {

	public static String buildUrl(String url, Map<String, String> params) {
		return StringUtil.buildUrl(url, params);
	}
}
