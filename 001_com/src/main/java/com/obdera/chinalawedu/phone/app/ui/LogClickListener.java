/*
 * Shows the logs on click by passing the settings activity to Logger.showLogs.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.frame.log.Logger;

/**
 * 查看日志
 */
class LogClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	LogClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.showLogs(activity);
	}
}
