/*
 * Volley error callback for the favorite question list: with nothing to practise, it shows a fault
 * toast and closes the page.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

/**
 * 收藏题列表取不到：提示后关闭
 */
class QuestionsByPointErrorListener implements Response.ErrorListener {
	private final ErrorOrStoreActivity activity;

	QuestionsByPointErrorListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Skipped once the page is finishing, so no toast appears for a screen that is already
		// closing.
		if (!activity.isFinishing()) {
			ToastUtil.show(activity, R.string.exam_question_fault);
			activity.finish();
		}
	}
}
