/*
 * Drains queued study actions from a Hashtable, parses each value as a JSON object, and posts them
 * as one signed form request through the app's Volley queue. Each key is removed as it is read, so
 * the actions leave the table before the request is sent. The outcome is only logged, with no
 * retry. Entries that fail to parse are skipped but still removed.
 */
package com.obdera.chinalawedu.phone.app.service;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 上传讲义记录的学习行为：POST courseapi + STUDY_ACTION_URL，参数 actions（行为 JSON 数组）、time、
 * platformSource=1、pkey = md5(actions + time + PERSONAL_KEY)；回复 {"code":1}。
 * 取出的行为从表中移除，不会重复上传。
 */
public class StudyActionUploader {
	private static final String TAG = "StudyActionUploader";

	public static void upload(Hashtable studyActions) {
		if (studyActions == null || studyActions.isEmpty()) {
			return;
		}
		JSONArray actions = new JSONArray();
		// Copying the keys first lets the loop remove entries without iterating the table's live
		// key set.
		List<Object> keys = new ArrayList<Object>(studyActions.keySet());
		for (Object key : keys) {
			Object value = studyActions.remove(key);
			try {
				// Each value is expected to be JSON object text. Anything else is logged and
				// dropped.
				actions.put(new JSONObject(String.valueOf(value)));
			} catch (Exception e) {
				Logger.error(TAG, "跳过无法解析的学习行为" + value);
			}
		}
		// If every entry failed to parse, no request is made.
		if (actions.length() == 0) {
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = properties.getProperty("courseapi") + properties.getProperty("STUDY_ACTION_URL");
		String time = DateUtil.format(new Date());
		// Final so the anonymous request can return it from getParams, which Volley calls to build
		// the POST form body.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("actions", actions.toString());
		params.put("time", time);
		params.put("platformSource", "1");
		// The signature covers the same actions text that is sent.
		params.put("pkey", HashUtil.md5(actions.toString() + time + properties.getProperty("PERSONAL_KEY")));
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.info(TAG, "学习行为上传结果" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, "学习行为上传失败" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// The call returns at once, and the listeners only log the result.
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
}
