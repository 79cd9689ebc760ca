/*
 * Fills EssenceLookUpQuesActivity with one question's details from the server reply: type, stem,
 * lettered options in a list adapter, right answer, error count and analysis. A code other than
 * "1", or malformed JSON, shows the retry view instead.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.exam.adapter.QuestionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 原题详情的应答 {"code":"1","question":{"questionID","typeName","content","options":[...],"answer","analysis",
 * "errorCount"}}：显示题型、题干、选项、正确答案、统计和解析；失败时显示重试
 */
class QuestionDetailListener implements Response.Listener<String> {
	private final EssenceLookUpQuesActivity activity;

	QuestionDetailListener(EssenceLookUpQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		// Loading stops before parsing, so every outcome, success or retry, ends the loading
		// state.
		activity.loadingLayout.stopLoading();
		try {
			JSONObject json = new JSONObject(response);
			if (!"1".equals(json.optString("code"))) {
				activity.showRetryView();
				return;
			}
			// getJSONObject throws when question is missing, which lands in the retry path. The
			// fields after it use opt, so missing values become empty text or 0.
			JSONObject q = json.getJSONObject("question");
			activity.quesTypeView.setText(q.optString("typeName"));
			activity.questionTitleView.setText(q.optString("content"));
			ArrayList<String> options = new ArrayList<String>();
			JSONArray array = q.optJSONArray("options");
			for (int i = 0; array != null && i < array.length(); i++) {
				// Options are lettered by position: the first becomes "A. …" and the third "C. …".
				options.add((char) ('A' + i) + ". " + array.getString(i));
			}
			activity.adapter = new QuestionAdapter(activity, options);
			activity.bodyListView.setAdapter(activity.adapter);
			activity.rightAnswerView.setText("正确答案：" + q.optString("answer"));
			activity.quesCensusView.setText("统计：有 " + q.optInt("errorCount") + " 位同学做错过此题");
			activity.quesAnalysisView.setText("解析：" + q.optString("analysis"));
			// The error layout is hidden and the list shown only after every field has been set.
			activity.loadErrLayout.setErrorVisible(false);
			activity.bodyListView.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			activity.showRetryView();
		}
	}
}
