package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.exam.task.TaskQuestionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 2）
 */
class FavoriteQuestionsSuccessListener implements Response.Listener<String> {
	private final ErrorOrStoreActivity activity;

	FavoriteQuestionsSuccessListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!"1".equals(json.optString("code"))) {
				throw new JSONException("code " + json.optString("code"));
			}
			activity.postQuestions(TaskQuestionRequest.parseQuestions(json.optJSONArray("questions")), 2);
		} catch (JSONException e) {
			new FavoriteQuestionsErrorListener(activity).onErrorResponse(null);
		}
	}
}
