/*
 * Title-bar back button for the question page; each click finishes QuestionActivity and saves
 * nothing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭 QuestionActivity
 */
class QuestionBackListener implements View.OnClickListener {
	private final QuestionActivity activity;

	QuestionBackListener(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
