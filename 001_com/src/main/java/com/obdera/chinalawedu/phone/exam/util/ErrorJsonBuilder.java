/*
 * Turns a list of string maps into JSON array text, with one JSON object per map in list order; an
 * empty list gives an empty array.
 */
package com.obdera.chinalawedu.phone.exam.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 交卷时做错的题转成 JSON 数组（每项是一个键值对象）
 */
public class ErrorJsonBuilder {

	public static String toJson(List<Map<String, String>> errors) {
		JSONArray array = new JSONArray();
		for (Map<String, String> error : errors) {
			array.put(new JSONObject(error));
		}
		return array.toString();
	}
}
