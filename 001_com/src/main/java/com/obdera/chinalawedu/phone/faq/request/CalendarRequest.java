/*
 * Volley request that turns the practice-calendar JSON into a map of three Calendar lists keyed
 * wrong, right and done. parseNetworkResponse builds the map and deliverResponse hands it to the
 * listener. A code other than 1, a missing days array or an unparsable date fails the whole
 * request with a ParseError.
 */
package com.obdera.chinalawedu.phone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 每日一练日历: {"code":1,"days":[{"date":"yyyy-MM-dd","state":0 错 / 1 对 / 2 做过}]},
 * 解析成 "wrong"/"right"/"done" 三组日期
 */
public class CalendarRequest extends Request<Map<String, ArrayList<Calendar>>> {

	private final Response.Listener<Map<String, ArrayList<Calendar>>> listener;

	public CalendarRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<Map<String, ArrayList<Calendar>>> listener, Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<Map<String, ArrayList<Calendar>>> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
			if (json.optInt("code") != 1) {
				return Response.error(new ParseError());
			}
			Map<String, ArrayList<Calendar>> days = new HashMap<String, ArrayList<Calendar>>();
			// The array index is the state value: 0 wrong, 1 right, 2 done.
			String[] names = { "wrong", "right", "done" };
			// All three keys exist even when there are no days, so get never returns null for
			// them.
			for (String name : names) {
				days.put(name, new ArrayList<Calendar>());
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			JSONArray array = json.getJSONArray("days");
			for (int i = 0; i < array.length(); i++) {
				JSONObject day = array.getJSONObject(i);
				// A missing state reads as 0, so that day counts as wrong.
				int state = day.optInt("state");
				if (state < 0 || state > 2) {
					continue;
				}
				Calendar cal = Calendar.getInstance();
				// With no zone set, the format parses in the default time zone, giving midnight of
				// that day.
				cal.setTime(format.parse(day.getString("date")));
				days.get(names[state]).add(cal);
			}
			return Response.success(days, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Map<String, ArrayList<Calendar>> response) {
		listener.onResponse(response);
	}
}
