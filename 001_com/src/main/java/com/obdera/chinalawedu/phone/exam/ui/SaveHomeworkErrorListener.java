/*
 * Volley error callback for homework submission: it turns any network error into
 * ExamSubmitHandler.MSG_FAILED on examHandler, the same message a rejected reply produces.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 交作业失败（网络）
 */
class SaveHomeworkErrorListener implements Response.ErrorListener {
	private final TaskExamActivity activity;

	SaveHomeworkErrorListener(TaskExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.examHandler.sendEmptyMessage(ExamSubmitHandler.MSG_FAILED);
	}
}
