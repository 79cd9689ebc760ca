/*
 * Volley request that parses the course list JSON into Course objects in parseNetworkResponse and
 * passes the list to the listener in deliverResponse.
 */
package com.obdera.chinalawedu.phone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.faq.entity.Course;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 可以提问的课程: {"code":1,"courses":[{"courseID","courseName"}]} */
public class CourseRequest extends Request<List<Course>> {

	private final Response.Listener<List<Course>> listener;

	public CourseRequest(String url, Response.Listener<List<Course>> listener, Response.ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<List<Course>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			// A code other than 1 fails even when courses is present; a missing code reads as 0.
			if (json.optInt("code") != 1) {
				return Response.error(new ParseError());
			}
			List<Course> courses = new ArrayList<Course>();
			// getJSONArray throws when courses is absent, and the catch turns that into a
			// ParseError; an empty array gives an empty list.
			JSONArray array = json.getJSONArray("courses");
			for (int i = 0; i < array.length(); i++) {
				JSONObject c = array.getJSONObject(i);
				// optString returns an empty string for a missing field instead of failing.
				courses.add(new Course(c.optString("courseID"), c.optString("courseName")));
			}
			return Response.success(courses, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<Course> response) {
		listener.onResponse(response);
	}
}
