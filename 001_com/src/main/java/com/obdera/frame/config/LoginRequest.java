/*
 * A Volley POST whose form body and signature are fixed once in the constructor. Volley sends the
 * body from getParams, parses the reply in parseNetworkResponse and passes the result to
 * deliverResponse, which forwards it to the listener when there is one.
 */
package com.obdera.frame.config;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 登录请求：POST 到配置文件里 courseapi + LOGIN_INTERFACE 的地址，
 * 回复的 JSON 对象的每个字段原样放进 ContentValues 交给监听。
 * code 为 1 表示登录成功，此时以 "login.html" + uid 记下这次登录的时间（RequestTimer）。
 */
public class LoginRequest extends Request<ContentValues> {

	private final Response.Listener<ContentValues> listener;
	private final Map<String, String> params = new HashMap<String, String>();

	public LoginRequest(Context context, String userName, String password, Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		// buildUrl is static because the URL is needed for the super call, before any field
		// exists; a missing config key adds an empty part.
		super(Method.POST, buildUrl(), errorListener);
		this.listener = listener;
		Properties properties = ConfigManager.getInstance().getProperties();
		String time = DateUtil.format(new Date());
		// A null user name or password is sent as an empty string, and the signature uses that
		// same stored value.
		params.put("username", userName == null ? "" : userName);
		params.put("passwd", password == null ? "" : password);
		params.put("time", time);
		// The signature is the MD5 of the user name, the formatted time and PERSONAL_KEY joined in
		// that order; the time is the same string sent in the time field.
		params.put("pkey", MD5.getMD5(params.get("username") + time + properties.getProperty("PERSONAL_KEY", "")));
		params.put("deviceid", PhoneUtil.getDeviceId(context));
		params.put("appkey", PhoneUtil.getAppKey(context));
		params.put("version", PhoneUtil.getVersionName(context));
		params.put("platformSource", "1");
	}

	private static String buildUrl() {
		Properties properties = ConfigManager.getInstance().getProperties();
		return properties.getProperty("courseapi", "") + properties.getProperty("LOGIN_INTERFACE", "");
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject object = new JSONObject(json);
			ContentValues values = new ContentValues();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.opt(key);
				// Every value becomes a string: numbers and nested objects through String.valueOf,
				// JSON null as an empty string. So a numeric code 1 still matches "1" below.
				values.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
			}
			if ("1".equals(values.getAsString("code")) && values.getAsString("uid") != null) {
				// Example: code 1 with uid 42 marks the key login.html42, in memory only, until
				// RequestTimer.save runs.
				RequestTimer.mark("login.html" + values.getAsString("uid"));
			}
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// An unknown charset, or a body that is not a JSON object, goes to the error listener
			// as a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
