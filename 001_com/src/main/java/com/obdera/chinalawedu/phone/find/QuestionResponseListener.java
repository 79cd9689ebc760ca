/*
 * Parses a question reply into a Question and shows it. Progress is hidden first. A non-1 code or
 * a missing question object shows the error view and hides the bottom bar. Otherwise the options
 * are read as strings, the Question is built, and the question view and type label are filled.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.exam.entity.Question;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 习题返回: {"code":1,"question":{"questionID","quesType","typeName","content","options":[...]}}
 */
class QuestionResponseListener implements Response.Listener<JSONObject> {

	private final ShakeQuestionActivity activity;

	QuestionResponseListener(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.dismissProgress();
		JSONObject q = response.optJSONObject("question");
		// Both are checked together, so a code of 1 with no question object is still an error.
		if (response.optInt("code") != 1 || q == null) {
			activity.errorView.setVisibility(View.VISIBLE);
			activity.bottomView.setVisibility(View.GONE);
			return;
		}
		ArrayList<String> options = new ArrayList<String>();
		JSONArray array = q.optJSONArray("options");
		// A missing options array gives an empty option list rather than an error, and optString
		// turns each entry into its string form.
		for (int i = 0; array != null && i < array.length(); i++) {
			options.add(array.optString(i));
		}
		Question question = new Question(q.optString("questionID"), q.optInt("quesType"), q.optString("typeName"),
				q.optString("content"), options, null, null, 0);
		// Clears any error view left by an earlier failed load before the question is shown.
		activity.errorView.setVisibility(View.GONE);
		activity.bottomView.setVisibility(View.VISIBLE);
		activity.questionView.setData(question);
		activity.showQuestionType(question);
	}
}
