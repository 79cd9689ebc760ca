/*
 * Volley GET request for the list of subscribable news columns. The URL is the configured base
 * plus the caller's query parameters. A successful reply yields the raw subjects array, which has
 * the same shape that SubscribeStore.saveSubscriptions stores.
 */
package com.obdera.chinalawedu.phone.user.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Properties;

/**
 * 取可订阅的资讯栏目：courseapi + NEWS_SUBSCRIBE_LIST ?time=&pkey=，
 * 返回 {"code":1,"subjects":[{"subjectID","subjectName"}]}；结果是 subjects 数组
 */
public class SubscribeRequest extends Request<JSONArray> {

	private final Response.Listener<JSONArray> listener;

	public SubscribeRequest(Map<String, String> params, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url(params), errorListener);
		this.listener = listener;
	}

	private static String url(Map<String, String> params) {
		Properties properties = ConfigManager.getInstance().getProperties();
		Uri.Builder builder = Uri.parse(properties.getProperty("courseapi")
				+ properties.getProperty("NEWS_SUBSCRIBE_LIST")).buildUpon();
		// No parameters are added here, so time and pkey must already be in the map.
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		return builder.build().toString();
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			// A reply without code 1 fails even if it carries a subjects array.
			if (json.optInt("code") != 1) {
				return Response.error(new ParseError());
			}
			return Response.success(json.getJSONArray("subjects"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		listener.onResponse(response);
	}
}
