package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.exam.task.TaskQuestionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 1）
 */
class ErrorQuestionsByPointSuccessListener implements Response.Listener<String> {
	private final ErrorOrStoreActivity activity;

	ErrorQuestionsByPointSuccessListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!"1".equals(json.optString("code"))) {
				throw new JSONException("code " + json.optString("code"));
			}
			activity.postQuestions(TaskQuestionRequest.parseQuestions(json.optJSONArray("questions")), 1);
		} catch (JSONException e) {
			new ErrorQuestionsByPointErrorListener(activity).onErrorResponse(null);
		}
	}
}
