/*
 * Builds one subject's page of the wrong-question book (type "0") or the favorites book (type
 * "1"). The constructor creates a ListView backed by a plain string ArrayAdapter and calls refresh
 * at once. refresh requests per-course counts over Volley and hands the response text to show.
 * show rebuilds the visible rows and the siteCourseIds list together, so row i always maps to
 * siteCourseIds[i]. Tapping a row starts ErrorOrStoreActivity for that course, passing the type
 * and a cmd derived from it.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.exam.ui.ErrorOrStoreActivity;
import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 错题集（type "0"）或收藏题（"1"）中一个科目的一页：各课程的题数，点一门课程练习它的全部错题/收藏题
 */
public class ErrorExamAdapter extends BaseQuestionAdapter implements AdapterView.OnItemClickListener {
	private final Context context;
	private final CourseIndicatorItem item;
	private final String type;
	private final ListView listView;
	private final ArrayAdapter<String> rows;
	/**
	 * Kept in step with rows, with one entry per listed course in the same order, so onItemClick
	 * can map a tapped position to its course.
	 */
	private final ArrayList<String> siteCourseIds = new ArrayList<String>();

	public ErrorExamAdapter(Context context, CourseIndicatorItem item, String type) {
		this.context = context;
		this.item = item;
		this.type = type;
		listView = new ListView(context);
		rows = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(rows);
		listView.setOnItemClickListener(this);
		// Loading starts as soon as the page exists, and the list stays empty until a response
		// arrives.
		refresh();
	}

	@Override
	public View getView() {
		return listView;
	}

	/**
	 * This is the number of courses listed: zero before the first response and after an unreadable
	 * one.
	 */
	public int getCount() {
		return rows.getCount();
	}

	/** 取这个科目下各课程的题数（同概况接口，带 subjectID） */
	public void refresh() {
		Properties p = ConfigManager.getInstance().getProperties();
		AnswerEncoder encoder = new AnswerEncoder(context);
		// Any type other than "1" uses the error-question endpoint. Both endpoints get the subject
		// id plus "0", "0" as their other two arguments.
		String url = "1".equals(type)
				? StringUtil.buildUrl(p.getProperty("examapi") + p.getProperty("EXAM_QZ_GET_MY_FAVORITE"),
						encoder.getFavoriteParams(item.getSubjectId(), "0", "0"))
				: StringUtil.buildUrl(p.getProperty("examapi") + p.getProperty("EXAM_QZ_GET_MY_ERROR_QUESTIONS"),
						encoder.getErrorQuestionParams(item.getSubjectId(), "0", "0"));
		// The request goes on the application's shared Volley queue, which by default delivers
		// onResponse on the main thread, so show can change the adapter directly.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				show(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * Flattens subjects[].courses[] into rows; for example {"courseName":"X","count":12} becomes
	 * "X（12 题）". A missing subjects or courses array adds nothing, and a missing count shows as 0.
	 */
	void show(String response) {
		rows.clear();
		siteCourseIds.clear();
		try {
			JSONArray subjects = new JSONObject(response).optJSONArray("subjects");
			for (int i = 0; subjects != null && i < subjects.length(); i++) {
				JSONArray courses = subjects.getJSONObject(i).optJSONArray("courses");
				for (int j = 0; courses != null && j < courses.length(); j++) {
					JSONObject c = courses.getJSONObject(j);
					siteCourseIds.add(c.optString("siteCourseID"));
					rows.add(c.optString("courseName") + "（" + c.optInt("count") + " 题）");
				}
			}
		} catch (JSONException e) {
			// 应答不对时这一页为空
			rows.clear();
			siteCourseIds.clear();
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, ErrorOrStoreActivity.class);
		// Favorites open with cmd 2; any other type opens with cmd 0.
		intent.putExtra("cmd", "1".equals(type) ? 2 : 0);
		intent.putExtra("siteCourseID", siteCourseIds.get(position));
		intent.putExtra("type", type);
		// From an Activity the practice screen is started for a result with request code 1, so the
		// host can react on return; any other context can only start it plainly.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 1);
		} else {
			context.startActivity(intent);
		}
	}
}
