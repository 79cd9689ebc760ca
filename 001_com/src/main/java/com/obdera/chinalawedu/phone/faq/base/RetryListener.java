/*
 * Retry click handler: hides the activity's error layout and then reloads its data through
 * refreshData.
 */
package com.obdera.chinalawedu.phone.faq.base;

import android.view.View;

/** 重试: 重新载入科目 */
class RetryListener implements View.OnClickListener {

	private final BaseIndicatorAcitivty activity;

	RetryListener(BaseIndicatorAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadErrLayout.setErrorVisible(false);
		activity.refreshData();
	}
}
