/*
 * Volley request for a course's question categories. The static parse does all the JSON work and
 * can be called without a network request; parseNetworkResponse decodes the body as UTF-8, calls
 * parse and turns any exception into a ParseError.
 */
package com.obdera.chinalawedu.phone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.faq.entity.Category;

import org.json.JSONException;

import java.util.List;

/** 课程的提问分类: {"code":1,"courseID","categories":[{"categoryID","name"}]} */
public class CategoryRequest extends Request<List<Category>> {

	private final Response.Listener<List<Category>> listener;

	public CategoryRequest(String url, Response.Listener<List<Category>> listener, Response.ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	/** 解析应答，code 不为 1 时抛出 JSONException */
	public static List<Category> parse(String response) throws JSONException {
		org.json.JSONObject json = new org.json.JSONObject(response);
		if (json.optInt("code") != 1) {
			// Throwing instead of returning an empty list makes parseNetworkResponse report a
			// non-1 code as an error.
			throw new JSONException("code " + json.optString("code"));
		}
		List<Category> categories = new java.util.ArrayList<Category>();
		org.json.JSONArray array = json.getJSONArray("categories");
		for (int i = 0; i < array.length(); i++) {
			org.json.JSONObject c = array.getJSONObject(i);
			// courseID comes from the top level, so every category gets the response's course id;
			// a missing categoryID becomes 0.
			categories.add(new Category(c.optInt("categoryID"), c.optString("name"), json.optString("courseID")));
		}
		return categories;
	}

	@Override
	protected Response<List<Category>> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(parse(new String(response.data, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<Category> response) {
		listener.onResponse(response);
	}
}
