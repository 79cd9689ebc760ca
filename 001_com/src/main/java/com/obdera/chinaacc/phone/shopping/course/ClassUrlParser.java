/*
 * Reads a JSON reply and returns a map with its code, its msg (read only when code is not "1")
 * and, for code "1", the url of each classURL entry.
 */
package com.obdera.chinaacc.phone.shopping.course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassUrlParser {

	public static Map<String, Object> parseClassUrls(String response) {
		Map<String, Object> o = new HashMap<String, Object>();
		List<String> classUrls = new ArrayList<String>();

		String code = null;
		String msg = null;

		try {
			JSONObject result = new JSONObject(response);
			code = result.getString("code");
			if (code != null && code.equals("1")) {
				JSONArray classArray = result.getJSONArray("classURL");
				for (int i = 0; i < classArray.length(); i++) {
					String url = ((JSONObject) classArray.get(i)).getString("url");
					classUrls.add(url);
				}
			} else {
				msg = result.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		o.put("code", code);
		o.put("msg", msg);
		o.put("urls", classUrls);

		return o;
	}
}
