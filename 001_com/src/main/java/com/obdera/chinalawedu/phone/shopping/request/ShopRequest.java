/*
 * Base for course-center requests. Subclasses supply the URL and the reply parsing, and checked
 * parses the JSON and rejects any reply without code 1.
 */
package com.obdera.chinalawedu.phone.shopping.request;

import org.json.JSONObject;

/**
 * 选课中心的一个请求: 地址和对回复的解析。回复 code 不是 1 时解析抛出异常。
 */
public abstract class ShopRequest<T> {

	public abstract String getUrl();

	public abstract T parse(String reply) throws Exception;

	/** 回复的 JSON;code 不是 1 时抛出异常 */
	protected static JSONObject checked(String reply) throws Exception {
		JSONObject json = new JSONObject(reply);
		if (!"1".equals(json.optString("code"))) {
			// The exception message carries the code and msg text, each empty if absent.
			throw new Exception("code " + json.optString("code") + " " + json.optString("msg"));
		}
		return json;
	}
}
