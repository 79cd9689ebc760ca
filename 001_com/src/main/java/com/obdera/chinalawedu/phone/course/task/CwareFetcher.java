/*
 * Refreshes the stored list of courses the user has bought. start checks login, uid and network,
 * then queues one signed Volley request. A good reply is parsed and passed to
 * DownloadServiceUtil.saveBoughtCourses. Bad replies and network errors leave the stored list as
 * it was. buildUrl and parse are static and usable on their own.
 */
package com.obdera.chinalawedu.phone.course.task;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 进课件列表时在后台更新用户的已购课程（购买检查读 user_course）：登录且联网时
 * GET courseapi + COURSE_MYCOURSE_INTERFACE ?userID&type=class&time&pkey，
 * pkey = MD5(userID + "class" + time + PERSONAL_KEY3)；回复 {"code":"1","courses":[{courseID,courseName,subjectID,courseCode}]}。
 */
public class CwareFetcher {
	private final Activity activity;

	public CwareFetcher(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		// uid is read once, so the reply is saved under the user who made the request.
		final String uid = AppConfig.getUid();
		if (!AppConfig.isLogin() || StringUtil.isEmpty(uid) || !NetUtil.isNetworkAvailable(activity)) {
			return;
		}
		StringRequest request = new StringRequest(buildUrl(uid), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					DownloadServiceUtil.saveBoughtCourses(uid, parse(response));
				} catch (JSONException e) {
					// 回复不对时保留原来的购买记录
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		BaseApplication.getInstance().addRequest(request, "CwareFetcher");
	}

	/** 用户 uid 已购课程的请求地址 */
	public static String buildUrl(String uid) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// time goes into both the query and the signed string, so pkey and the sent time always
		// match.
		String time = DateUtil.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", uid);
		map.put("type", "class");
		map.put("time", time);
		// Example: uid u1 at time T hashes the text u1 + class + T + the PERSONAL_KEY3 value.
		map.put("pkey", MD5.getMD5(uid + "class" + time + properties.getProperty("PERSONAL_KEY3")));
		return StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_MYCOURSE_INTERFACE"), map);
	}

	/** 回复中的课程；code 不为 "1" 时出 JSONException */
	public static List<Course2> parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A missing code reads as empty and is rejected like any other value that is not 1.
		if (!"1".equals(json.optString("code"))) {
			throw new JSONException("code " + json.optString("code"));
		}
		List<Course2> list = new ArrayList<Course2>();
		JSONArray array = json.getJSONArray("courses");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Course2 course = new Course2();
			// courseID is required, since getString throws when it is absent and that fails the
			// whole parse. The other fields default to empty, and courseCode is not read.
			course.setCourseId(o.getString("courseID"));
			course.setCourseName(o.optString("courseName"));
			course.setSubjectId(o.optString("subjectID"));
			list.add(course);
		}
		return list;
	}
}
