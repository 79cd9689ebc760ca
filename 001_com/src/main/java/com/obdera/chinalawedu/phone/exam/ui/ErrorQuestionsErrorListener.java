/*
 * Volley error callback for the wrong-question list. Unless the activity is finishing, it toasts
 * the load failure and closes it. It is also called with null when the reply is bad.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

/**
 * 错题列表取不到：提示后关闭
 */
class ErrorQuestionsErrorListener implements Response.ErrorListener {
	private final ErrorOrStoreActivity activity;

	ErrorQuestionsErrorListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!activity.isFinishing()) {
			ToastUtil.show(activity, R.string.exam_question_fault);
			activity.finish();
		}
	}
}
