/*
 * Opens the feedback screen from the settings activity without passing any extras.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

/**
 * 打开意见反馈
 */
class FeedbackClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	FeedbackClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
	}
}
