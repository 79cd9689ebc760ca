/*
 * Volley error callback for the error/favorite overview: it replaces the loading view with the
 * retry view and shows the error layout.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 错题/收藏概况取不到：显示重试
 */
class QuestionErrorListener implements Response.ErrorListener {
	private final BaseErrorOrStoreActivity activity;

	QuestionErrorListener(BaseErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Does nothing once the page is finishing, because the reply can arrive after the user has
		// left.
		if (!activity.isFinishing()) {
			activity.hideLoading();
			activity.showRetry();
			activity.loadErrLayout.setErrorVisible(true);
		}
	}
}
