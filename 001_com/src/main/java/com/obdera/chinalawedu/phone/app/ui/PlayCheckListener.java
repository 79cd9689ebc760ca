/*
 * Persists the reminder for playing over a non-Wi-Fi network: every toggle writes the checked
 * state straight to AppSettings.setPlayReminderOn.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 非 Wi-Fi 播放提醒
 */
class PlayCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	PlayCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setPlayReminderOn(isChecked);
	}
}
