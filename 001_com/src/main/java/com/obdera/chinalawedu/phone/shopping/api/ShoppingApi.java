/*
 * Builds signed GET URLs for course-center endpoints from configuration. Each URL is the courseapi
 * base plus a configured path, the URL-encoded name/value pairs, a millisecond time and an MD5
 * pkey. The two getters pass one parameter each, and the request classes call buildUrl directly.
 */
package com.obdera.chinalawedu.phone.shopping.api;

import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.crypto.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * 选课中心的接口地址: courseapi + 路径(配置项),参数后加 time 和签名
 * pkey = md5(各参数值 + time + PERSONAL_KEY)
 */
public class ShoppingApi {

	/** 课程介绍(辅导或专业的 id) */
	public static String getIntroduceUrl(String id) {
		return buildUrl("SHOP_INTRODUCE", "id", id);
	}

	/** 科目下课程的选课提示 */
	public static String getCourseTipsUrl(String subjectId) {
		return buildUrl("SHOP_COURSE_TIPS", "subjectID", subjectId);
	}

	/**
	 * @param pathKey
	 *            配置中的路径
	 * @param nameValues
	 *            参数名和值交替
	 */
	public static String buildUrl(String pathKey, String... nameValues) {
		Properties config = ConfigManager.getInstance().getProperties();
		StringBuilder url = new StringBuilder(config.getProperty("courseapi") + config.getProperty(pathKey));
		StringBuilder signed = new StringBuilder();
		url.append('?');
		// Pairs are read two at a time, and a trailing name with no value is dropped. A null value
		// becomes an empty string in both the URL and the signature.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			String value = nameValues[i + 1] == null ? "" : nameValues[i + 1];
			url.append(nameValues[i]).append('=').append(encode(value)).append('&');
			// Only the values feed the signature, unencoded and in argument order. For example,
			// ("id", "7") at time 1000 signs md5 of "7" + "1000" + the PERSONAL_KEY setting.
			signed.append(value);
		}
		String time = String.valueOf(System.currentTimeMillis());
		url.append("time=").append(time);
		url.append("&pkey=").append(MD5.getMD5(signed + time + config.getProperty("PERSONAL_KEY")));
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
