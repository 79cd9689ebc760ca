/*
 * Closes the feedback screen by finishing the activity directly, without submitting anything.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭 FeedbackActivity
 */
class FeedbackCancelListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	FeedbackCancelListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
