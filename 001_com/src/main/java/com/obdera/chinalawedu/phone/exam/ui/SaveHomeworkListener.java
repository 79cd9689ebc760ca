/*
 * Volley success callback for homework submission: it posts one message to examHandler,
 * MSG_SUBMITTED when code is "1" and MSG_FAILED otherwise.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交作业的应答 {"code":"1"}：已交则显示结果，否则提示可再交
 */
class SaveHomeworkListener implements Response.Listener<String> {
	private final TaskExamActivity activity;

	SaveHomeworkListener(TaskExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		boolean ok;
		try {
			ok = "1".equals(new JSONObject(response).optString("code"));
		} catch (JSONException e) {
			ok = false;
		}
		activity.examHandler.sendEmptyMessage(ok ? ExamSubmitHandler.MSG_SUBMITTED : ExamSubmitHandler.MSG_FAILED);
	}
}
