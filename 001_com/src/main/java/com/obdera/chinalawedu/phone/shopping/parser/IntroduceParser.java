/*
 * Parses an introduction reply into its list of URLs. It returns null for any reply that is not
 * valid JSON, lacks code 1 or lacks a urls array.
 */
package com.obdera.chinalawedu.phone.shopping.parser;

import com.obdera.chinalawedu.phone.shopping.entity.IntroduceResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程介绍的回复: {"code":1,"urls":[...]}。不是这个格式时为 null。
 */
public class IntroduceParser {

	public IntroduceResult parseXML(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			// optString also returns text for a numeric value, so code 1 and "1" both pass.
			if (!"1".equals(json.optString("code"))) {
				return null;
			}
			JSONArray array = json.getJSONArray("urls");
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				urls.add(array.getString(i));
			}
			return new IntroduceResult(urls);
		} catch (Exception e) {
			return null;
		}
	}
}
