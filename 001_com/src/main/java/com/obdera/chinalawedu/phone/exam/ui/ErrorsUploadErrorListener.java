/*
 * Logs a failed wrong-answer upload under the ExamActivity tag. No toast or screen change follows,
 * so the submitted exam stands either way.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/**
 * 错题上传失败（只记日志）
 */
class ErrorsUploadErrorListener implements Response.ErrorListener {
	private final ExamActivity exam;

	ErrorsUploadErrorListener(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.d("ExamActivity", "错题上传失败：" + error);
	}
}
