/*
 * Volley error callback for fetching a question. It hides the progress indicator, shows the error
 * view and hides the bottom bar.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 取题失败: 显示错误 */
class QuestionErrorListener implements Response.ErrorListener {

	private final ShakeQuestionActivity activity;

	QuestionErrorListener(ShakeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		activity.errorView.setVisibility(View.VISIBLE);
		activity.bottomView.setVisibility(View.GONE);
	}
}
