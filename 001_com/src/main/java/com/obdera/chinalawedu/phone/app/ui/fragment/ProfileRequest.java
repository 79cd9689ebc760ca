/*
 * Sends one signed POST for the profile screens and returns the reply as a JSONObject. post copies
 * the caller's extra parameters, adds uid, time and pkey, and queues a Volley StringRequest under
 * the given tag. The success path and the error path both end in callback.onReply, which gets null
 * whenever there is no usable JSON.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 个人资料的请求：POST 到 courseapi + 接口地址，带 uid、time、pkey = MD5(uid + 签名附加值 + time + PERSONAL_KEY)；
 * 回复的 JSON 交给回调（网络出错或不是 JSON 时为 null）
 */
class ProfileRequest {

	interface Callback {
		void onReply(JSONObject reply);
	}

	static void post(String interfaceKey, Map<String, String> extra, String signed, final Callback callback,
			Object tag) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String uid = AppConfig.getUid();
		String time = DateUtil.format(new Date());
		// Copied so that adding uid, time and pkey never changes the caller's map, which may be
		// immutable such as Collections.emptyMap().
		final Map<String, String> params = new HashMap<String, String>(extra);
		// Added after the extras, so an extra named uid, time or pkey is overwritten.
		params.put("uid", uid);
		params.put("time", time);
		params.put("pkey", MD5.getMD5(uid + signed + time + properties.getProperty("PERSONAL_KEY", "")));
		// Missing properties become empty strings, so an unknown interface key posts to courseapi
		// alone.
		String url = properties.getProperty("courseapi", "") + properties.getProperty(interfaceKey, "");
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject reply = null;
				try {
					reply = new JSONObject(response);
				} catch (Exception e) {
					// 不是 JSON
				}
				callback.onReply(reply);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onReply(null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, String.valueOf(tag));
	}
}
