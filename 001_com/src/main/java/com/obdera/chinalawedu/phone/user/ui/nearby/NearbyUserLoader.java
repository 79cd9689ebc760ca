/*
 * Sends three kinds of request to the location API: one uploads the user's position, one fetches a
 * page of nearby users, and one fetches one user's courses. Each JSON reply is turned into
 * entities and handed to a ResultCallback. The upload and page requests take the uid from
 * AppConfig, add the current formatted time and are signed with sign(), while the course request
 * carries only the uid. Each reply goes to an anonymous CodeListener whose onOk parses the body
 * and whose onFail forwards the code. Upload and page results go to callbacks kept in fields,
 * while course results go to the callback passed in.
 */
package com.obdera.chinalawedu.phone.user.ui.nearby;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.helper.CodeListener;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.chinalawedu.phone.user.entity.NearbyUserPage;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.location.prefs.LocationPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 附近的同学的请求（都在 locationapi 下）：
 * 上传位置 POST UPLOAD_LOCATION uid、lng、lat、address、time、pkey = md5(uid + lng + lat + time + PERSONAL_KEY3)，应答 {"code":"1"}；
 * 附近的同学 GET NEARBY_USERS ?uid=&lng=&lat=&start=&end=（第 start 到 end 位，从 1 起）&time=&pkey = md5(uid + time + PERSONAL_KEY3)，
 * 应答 {"code":1,"hasMore":..,"users":[{"uid","name","city","distance"}]}；
 * 一位同学的课程 GET NEARBY_USER_COURSES ?uid=，应答 {"code":1,"courses":[{"courseID","courseName","subjectID"}]}。
 * 结果在主线程交给回调（回调可在调用之后再设）。
 */
public class NearbyUserLoader {
	/**
	 * Passed as the tag argument to every post and get made here, so all three requests share this
	 * one tag.
	 */
	static final String TAG = "NearbyUserActivity";

	/**
	 * Both callback fields are read only when a reply arrives, not when the request is made; if a
	 * field is still null at that point, that result is dropped.
	 */
	private ResultCallback<JSONObject> uploadCallback;
	private ResultCallback<NearbyUserPage> loadCallback;

	public void setUploadCallback(ResultCallback<JSONObject> callback) {
		this.uploadCallback = callback;
	}

	public void setLoadCallback(ResultCallback<NearbyUserPage> callback) {
		this.loadCallback = callback;
	}

	/**
	 * Joins the prefix and PERSONAL_KEY3 with no separator and MD5s the string; the callers choose
	 * the prefix, and it must follow the field order the server expects.
	 */
	private static String sign(String prefix, Properties config) {
		return HashUtil.md5(prefix + config.getProperty("PERSONAL_KEY3"));
	}

	/**
	 * lng and lat are final because the anonymous listener uses them to save the location once the
	 * server has accepted the upload.
	 */
	public void uploadLocation(final String lng, final String lat, final Activity activity, Properties config) {
		final String uid = AppConfig.getUid();
		String time = DateUtil.format(new Date());
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("lng", lng);
		params.put("lat", lat);
		// The address is sent as an empty string and is not part of the signature.
		params.put("address", "");
		params.put("time", time);
		// The fields are concatenated with no separators, e.g. uid "12", lng "116.4", lat "39.9"
		// give "12116.439.9" followed by the time string.
		params.put("pkey", sign(uid + lng + lat + time, config));
		new CodeListener() {
			@Override
			protected boolean isOk(JSONObject json) {
				// optString turns a numeric 1 into "1" as well, so both a string and a number code
				// pass; any other value or a missing code goes to onFail.
				return "1".equals(json.optString("code"));
			}

			@Override
			protected void onOk(JSONObject json) {
				// The location is saved before the callback runs, so a callback that reads
				// LocationPreference sees the new value, and a rejected upload leaves the old one.
				LocationPreference.getInstance(activity).setLocation(lng + "," + lat);
				if (uploadCallback != null) {
					uploadCallback.onSuccess(json);
				}
			}

			@Override
			protected void onFail(int code) {
				if (uploadCallback != null) {
					uploadCallback.onFailure(code);
				}
			}
		}.post(config.getProperty("locationapi") + config.getProperty("UPLOAD_LOCATION"), params, TAG);
	}

	/**
	 * Only uid and time are signed; lng, lat, start and end travel in the query unsigned.
	 */
	public void loadNearbyUsers(String lng, String lat, Context context, int start, int end, Properties config) {
		String uid = AppConfig.getUid();
		String time = DateUtil.format(new Date());
		// appendQueryParameter encodes each value, so the time string and coordinates need no
		// manual escaping.
		String url = Uri.parse(config.getProperty("locationapi") + config.getProperty("NEARBY_USERS")).buildUpon()
				.appendQueryParameter("uid", uid).appendQueryParameter("lng", lng).appendQueryParameter("lat", lat)
				.appendQueryParameter("start", String.valueOf(start)).appendQueryParameter("end", String.valueOf(end))
				.appendQueryParameter("time", time).appendQueryParameter("pkey", sign(uid + time, config))
				.build().toString();
		// isOk is not overridden here, so CodeListener's own check decides between onOk and
		// onFail.
		new CodeListener() {
			@Override
			protected void onOk(JSONObject json) throws Exception {
				// getJSONArray throws a JSONException when "users" is missing or not an array, and
				// that exception leaves onOk before any callback is called.
				JSONArray array = json.getJSONArray("users");
				List<NearbyUser> users = new ArrayList<NearbyUser>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject u = array.getJSONObject(i);
					// Missing string fields become "", and a missing or non-numeric distance
					// becomes 0.
					users.add(new NearbyUser(u.optString("uid"), u.optString("name"), u.optString("city"),
							u.optDouble("distance", 0)));
				}
				if (loadCallback != null) {
					// hasMore is false when the reply omits it.
					loadCallback.onSuccess(new NearbyUserPage(users, json.optBoolean("hasMore")));
				}
			}

			@Override
			protected void onFail(int code) {
				if (loadCallback != null) {
					loadCallback.onFailure(code);
				}
			}
		}.get(url, TAG);
	}

	/** 一位同学在学的课程 */
	public void loadCourses(String uid, Properties config, final ResultCallback<List<Course2>> callback) {
		// Unlike the other two requests, this one carries neither a time nor a signature.
		String url = Uri.parse(config.getProperty("locationapi") + config.getProperty("NEARBY_USER_COURSES")).buildUpon()
				.appendQueryParameter("uid", uid).build().toString();
		new CodeListener() {
			@Override
			protected void onOk(JSONObject json) throws Exception {
				// A missing "courses" array throws out of onOk just as "users" does above.
				JSONArray array = json.getJSONArray("courses");
				List<Course2> courses = new ArrayList<Course2>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject c = array.getJSONObject(i);
					Course2 course = new Course2();
					course.setCourseId(c.optString("courseID"));
					course.setCourseName(c.optString("courseName"));
					course.setSubjectId(c.optString("subjectID"));
					courses.add(course);
				}
				// The callback here is a required parameter and is used without a null check,
				// unlike the field callbacks.
				callback.onSuccess(courses);
			}

			@Override
			protected void onFail(int code) {
				callback.onFailure(code);
			}
		}.get(url, TAG);
	}
}
