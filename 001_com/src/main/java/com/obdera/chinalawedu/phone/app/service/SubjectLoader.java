/*
 * Loads majors and their subjects from the course API with blocking HttpURLConnection GETs, so
 * callers must be off the main thread. load walks each major from getMajors and asks getSubjects
 * for the bought ones, moving the current subject to the front. It reports to a Handler with
 * LOAD_SUCCESS or NO_SUBJECT, then LOAD_FINISH. url builds each endpoint from the courseapi
 * property plus a named path property. get returns the body of an HTTP 200 reply as UTF-8 text or
 * throws.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.bean.SubjectItem;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 专业和科目，向服务器取（courseapi 下）：
 * 专业 COURSE_MAJOR_INTERFACE，应答 {"selectMajor":[{"courseEduID","courseEduName"}]}；
 * 一个专业的科目 URL_GET_SUBJECT_AND_COURSE_BY_MAJORID ?courseEduID=&uid=，应答
 * {"code":1,"courseList":[{"eduSubjectID","EduSubjectName","CourseEduID","payFlag"}]}，payFlag 1 为用户已购买。
 * 都在调用者的线程里联网，页面在子线程中调用。
 */
public class SubjectLoader {
	private static final String TAG = "SubjectLoader";

	/** load 的消息：有科目（obj 为 List<SubjectItem>）、一个科目也没有、取完了（总在最后） */
	public static final int LOAD_SUCCESS = 1;
	public static final int NO_SUBJECT = 2;
	public static final int LOAD_FINISH = 3;

	private final Activity activity;

	public SubjectLoader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 我的科目：当前用户在各专业中买了课程的科目，正在学的科目 subjectId 排在最前。
	 * 没有登录时没有科目。联网失败时只发 LOAD_FINISH，页面上留着原来的列表。
	 */
	public void load(String subjectId, Handler handler) {
		try {
			List<SubjectItem> subjects = new ArrayList<SubjectItem>();
			// An empty uid skips all requests and ends in NO_SUBJECT.
			if (AppConfig.getUid().length() > 0) {
				for (String[] major : getMajors()) {
					for (SubjectItem subject : getSubjects(major[0], true)) {
						if (subject.getSubjectId().equals(subjectId)) {
							// Inserting at index 0 puts the current subject first. If it appears
							// under two majors, the later one ends up first.
							subjects.add(0, subject);
						} else {
							subjects.add(subject);
						}
					}
				}
			}
			if (subjects.isEmpty()) {
				handler.sendEmptyMessage(NO_SUBJECT);
			} else {
				handler.obtainMessage(LOAD_SUCCESS, subjects).sendToTarget();
			}
		} catch (Exception e) {
			Logger.error(TAG, "取科目失败 " + e);
		}
		// Outside the try, so it follows either result message or an error.
		handler.sendEmptyMessage(LOAD_FINISH);
	}

	/** 全部专业，每个为 {编号, 名称} */
	public List<String[]> getMajors() throws Exception {
		JSONArray array = new JSONObject(get(url("COURSE_MAJOR_INTERFACE").build())).getJSONArray("selectMajor");
		List<String[]> majors = new ArrayList<String[]>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// getString throws when courseEduID is missing, failing the whole load. The name
			// defaults to an empty string.
			majors.add(new String[] { item.getString("courseEduID"), item.optString("courseEduName") });
		}
		return majors;
	}

	/** 一个专业的科目；boughtOnly 时只要当前用户买了课程的 */
	public List<SubjectItem> getSubjects(String majorId, boolean boughtOnly) throws Exception {
		Uri uri = url("URL_GET_SUBJECT_AND_COURSE_BY_MAJORID").appendQueryParameter("courseEduID", majorId)
				.appendQueryParameter("uid", AppConfig.getUid()).build();
		JSONObject json = new JSONObject(get(uri));
		// optInt gives 0 when code is missing or not a number, which fails like any other code.
		if (json.optInt("code") != 1) {
			throw new Exception("code " + json.optString("code"));
		}
		JSONArray array = json.getJSONArray("courseList");
		List<SubjectItem> subjects = new ArrayList<SubjectItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// payFlag is compared as text, so both 1 and "1" in the reply count as bought.
			if (!boughtOnly || "1".equals(item.optString("payFlag"))) {
				subjects.add(new SubjectItem(item.getString("eduSubjectID"), item.optString("EduSubjectName"),
						item.optString("CourseEduID", majorId)));
			}
		}
		return subjects;
	}

	private static Uri.Builder url(String key) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// Returns a builder so callers can append query parameters, which Uri encodes.
		return Uri.parse(properties.getProperty("courseapi") + properties.getProperty(key)).buildUpon();
	}

	private static String get(Uri uri) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		// Ten-second connect and read timeouts bound how long the calling thread can block.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 is an error, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The buffer is non-empty, so read returns at least one byte or -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// In finally so the connection is released on error paths too.
			connection.disconnect();
		}
	}
}
