/*
 * Fetches the newest cwares of one course. execute builds the URL from the page's own parameters
 * and queues a Volley request. On reply it parses, saves through NewCourseStore, then posts
 * LOADED. A failed parse or a network error posts FAILED and saves nothing, so the store keeps its
 * earlier content.
 */
package com.obdera.chinalawedu.phone.course.task;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.push.dao.NewCourseStore;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 取课程的最新课件：GET courseapi + COURSE_NEW_INTERFACE，参数由页面给（pkey, ptime, courseID, count, platformSource）。
 * 回复 {"code":"1","cwares":[{cwID,cwareID,cwareName,cwareUrl,updateTime}]} 存进 NewCourseStore；
 * 完成后给 handler 发 LOADED（成功）或 FAILED，页面再从 NewCourseStore 读出显示。
 */
public class NewCourseTask {
	/**
	 * These are the what values posted to handler when the request ends.
	 */
	public static final int LOADED = 1;
	public static final int FAILED = 2;

	/**
	 * Sent as the query, and its courseID entry is also the key the results are saved under.
	 */
	private final Map<String, String> params;
	private final Handler handler;
	private final Activity activity;

	public NewCourseTask(Map<String, String> params, Handler handler, Activity activity) {
		this.params = params;
		this.handler = handler;
		this.activity = activity;
	}

	public void execute() {
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_NEW_INTERFACE"), params);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Saving happens before LOADED is sent, so the page, which reads
					// NewCourseStore on that message, already sees the new data.
					new NewCourseStore(activity).saveNewCourses(params.get("courseID"), parse(response));
					handler.sendEmptyMessage(LOADED);
				} catch (JSONException e) {
					handler.sendEmptyMessage(FAILED);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(FAILED);
			}
		});
		BaseApplication.getInstance().addRequest(request, "NewCourseTask");
	}

	/**
	 * Package-private and static, so it can parse a reply string without a request.
	 */
	static List<CourseWare> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A code other than 1 goes through the same FAILED path as malformed JSON.
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		List<CourseWare> list = new ArrayList<CourseWare>();
		JSONArray array = json.getJSONArray("cwares");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			CourseWare cware = new CourseWare();
			// cwareID is required, and one missing value fails the whole reply. updateTime is kept
			// in the note field.
			cware.setCwareId(item.getString("cwareID"));
			cware.setCwId(item.optString("cwID"));
			cware.setCwareName(item.optString("cwareName"));
			cware.setCwareUrl(item.optString("cwareUrl"));
			cware.setNote(item.optString("updateTime"));
			list.add(cware);
		}
		return list;
	}
}
