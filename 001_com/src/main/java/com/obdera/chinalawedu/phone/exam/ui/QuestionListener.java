/*
 * Volley success callback for the error/favorite overview. It parses the JSON reply, refills the
 * activity's indicatorItems with one CourseIndicatorItem per subject, and then shows either the
 * empty view or the indicators.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题/收藏概况的应答 {"code":"1","subjects":[{"subjectID","subjectName","courses":[...]}]}：
 * 每个有题的科目一页；没有科目时显示“暂无”
 */
class QuestionListener implements Response.Listener<String> {
	private final BaseErrorOrStoreActivity activity;

	QuestionListener(BaseErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		if (activity.isFinishing()) {
			return;
		}
		// Loading is hidden before parsing, so it goes away whether parsing succeeds or fails.
		activity.hideLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Any code other than "1" is thrown so it reaches the same catch path as malformed
			// JSON.
			if (!"1".equals(json.optString("code"))) {
				throw new JSONException("code " + json.optString("code"));
			}
			// Clearing first stops a repeated reply from appending the earlier subjects a second
			// time.
			activity.indicatorItems.clear();
			JSONArray subjects = json.optJSONArray("subjects");
			// A missing subjects array runs zero iterations and so leads to the empty view.
			for (int i = 0; subjects != null && i < subjects.length(); i++) {
				JSONObject s = subjects.getJSONObject(i);
				CourseIndicatorItem item = new CourseIndicatorItem();
				item.setSubjectId(s.optString("subjectID"));
				item.setSubjectName(s.optString("subjectName"));
				activity.indicatorItems.add(item);
			}
			if (activity.indicatorItems.isEmpty()) {
				activity.showEmptyView();
			} else {
				activity.showIndicators();
			}
		} catch (JSONException e) {
			// A reply broken part way drops the subjects read so far, so the retry view shows.
			activity.indicatorItems.clear();
			activity.showIndicators();
		}
	}
}
