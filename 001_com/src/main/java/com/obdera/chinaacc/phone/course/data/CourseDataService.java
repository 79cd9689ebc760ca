/*
 * Reads and refreshes a course's review experiences in the local course_experience table.
 * requestExperiences sends a signed GET; on a reply with code 1, saveExperiences replaces the
 * course's rows and stores each item's reply index as seq, which getExperiences orders by. read
 * maps the three selected columns onto an Experience.
 */
package com.obdera.chinaacc.phone.course.data;

import android.database.Cursor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.course.entity.Experience;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.util.DateUtil;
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
 * 课程的本地数据（表 course_experience，由 requestExperiences 从服务器取来）
 */
public class CourseDataService {

	/** 一门课的复习经验，按 seq 排 */
	public static List<Experience> getExperiences(String courseId) {
		List<Experience> list = new ArrayList<Experience>();
		// A null course id returns an empty list without querying.
		if (courseId == null) {
			return list;
		}
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT id, title, content FROM course_experience WHERE course_id = ? ORDER BY seq",
				new String[] { courseId });
		// The finally closes the cursor even if reading throws.
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 一篇复习经验，没有时为 null */
	public static Experience getExperience(String id) {
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT id, title, content FROM course_experience WHERE id = ?", new String[] { id });
		try {
			// Only the first matching row is used.
			return c.moveToNext() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * 从服务器取一门课的复习经验，换掉表里这门课原有的：GET courseapi + COURSE_EXPERIENCE_INTERFACE
	 * ?courseID&ptime&platformSource=1&pkey，pkey = MD5(courseID + ptime + PERSONAL_KEY3)。
	 * 回复 {"code":"1","experiences":[{id,title,content}]}，按回复的顺序存；完成后（失败时表不变）执行 done
	 */
	public static void requestExperiences(final String courseId, final Runnable done) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// ptime goes both into the query and into the signature, so the same value has to feed
		// both.
		String ptime = DateUtil.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseID", courseId);
		map.put("ptime", ptime);
		map.put("platformSource", "1");
		// Example: course 42 at time T signs the concatenation of "42", T and the key, with no
		// separators.
		map.put("pkey", MD5.getMD5(courseId + ptime + properties.getProperty("PERSONAL_KEY3")));
		String url = StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_EXPERIENCE_INTERFACE"), map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					saveExperiences(courseId, new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// done runs on every outcome: stored, rejected code, unparseable reply or failed
				// request.
				done.run();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				done.run();
			}
		});
		BaseApplication.getInstance().addRequest(request, "CourseDataService");
	}

	private static void saveExperiences(String courseId, JSONObject json) throws JSONException {
		// Any code other than "1" leaves the table unchanged.
		if (!"1".equals(json.optString("code"))) {
			return;
		}
		// getJSONArray throws when experiences is absent, and this happens before the delete, so
		// the old rows remain.
		JSONArray array = json.getJSONArray("experiences");
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The course's old rows are removed first, so items missing from the reply disappear.
		db.execSQL("DELETE FROM course_experience WHERE course_id = ?", new Object[] { courseId });
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// seq = i keeps the reply order; for example, the third item gets seq 2. A missing
			// title or content is stored as an empty string, while a missing id throws.
			db.execSQL("INSERT OR REPLACE INTO course_experience (id, course_id, title, content, seq) VALUES (?,?,?,?,?)",
					new Object[] { item.getString("id"), courseId, item.optString("title"), item.optString("content"), i });
		}
	}

	/**
	 * Column indexes must match the order of both SELECT lists above: id, title, content.
	 */
	private static Experience read(Cursor c) {
		Experience e = new Experience();
		e.setId(c.getString(0));
		e.setTitle(c.getString(1));
		e.setContent(c.getString(2));
		return e;
	}
}
