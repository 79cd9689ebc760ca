/*
 * Maps the HD video switch to a string setting: checked stores the string 1 and unchecked the
 * string 0, through AppSettings.setPlayMediaType on every change.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 播放高清视频
 */
class PlayVideoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	PlayVideoTypeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setPlayMediaType(isChecked ? "1" : "0");
	}
}
