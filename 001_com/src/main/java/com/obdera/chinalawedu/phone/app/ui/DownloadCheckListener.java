/*
 * Writes the switch state directly into the shared download settings as the download-complete
 * reminder flag, without refreshing anything on the screen.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;

/**
 * 下载完成提醒
 */
class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	DownloadCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DownloadSettings.getInstance().setDownloadReminderOn(isChecked);
	}
}
