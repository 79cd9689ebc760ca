/*
 * Saves the use-system-player switch: each change writes the checked state to
 * AppSettings.setUseSystemPlayer, and the settings page is not refreshed afterwards.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 使用系统播放器
 */
class SystemPlayerCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	SystemPlayerCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setUseSystemPlayer(isChecked);
	}
}
