/*
 * Closes the exam-news activity on any click, with no confirmation or other cleanup.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 考试资讯页的返回键 */
class InformationBackClick implements View.OnClickListener {
	private final InformationActivity activity;

	InformationBackClick(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
