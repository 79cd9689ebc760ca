/*
 * Logs the server's reply to the wrong-answer upload under the ExamActivity tag. Nothing on screen
 * changes, so the submit result does not depend on it.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

/**
 * 错题上传的应答（只记日志，交卷结果不受影响）
 */
class ErrorsUploadCallback implements Response.Listener<String> {
	private final ExamActivity exam;

	ErrorsUploadCallback(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onResponse(String response) {
		Logger.d("ExamActivity", "错题已上传：" + response);
	}
}
