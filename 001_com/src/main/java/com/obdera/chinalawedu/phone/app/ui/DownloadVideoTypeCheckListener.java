/*
 * Saves the high-definition switch as a string media type in the app settings: checked stores "1"
 * and unchecked stores "0".
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 下载高清视频
 */
class DownloadVideoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	DownloadVideoTypeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setDownloadMediaType(isChecked ? "1" : "0");
	}
}
