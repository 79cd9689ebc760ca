/*
 * Shared success listener for the wrong and favorite question lists. A code of "1" parses the
 * questions array and posts it to the activity with the subclass's what. Any other code, or bad
 * JSON, goes to the paired error listener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.exam.task.TaskQuestionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题/收藏题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what）；
 * 应答不对时交给 error
 */
class PractiseQuestionsListener implements Response.Listener<String> {
	private final ErrorOrStoreActivity activity;
	private final int what;
	private final Response.ErrorListener error;

	PractiseQuestionsListener(ErrorOrStoreActivity activity, int what, Response.ErrorListener error) {
		this.activity = activity;
		this.what = what;
		this.error = error;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!"1".equals(json.optString("code"))) {
				// Throwing here sends a wrong code down the same path as unparseable JSON.
				throw new JSONException("code " + json.optString("code"));
			}
			activity.postQuestions(TaskQuestionRequest.parseQuestions(json.optJSONArray("questions")), what);
		} catch (JSONException e) {
			// The error listener receives null because there is no Volley error in this case.
			error.onErrorResponse(null);
		}
	}
}
