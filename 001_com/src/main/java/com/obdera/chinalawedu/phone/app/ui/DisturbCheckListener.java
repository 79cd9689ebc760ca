/*
 * Stores the inverse of the switch. When it is checked, do-not-disturb is on and disturbing is
 * saved as not allowed; when it is unchecked, disturbing is saved as allowed.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

/**
 * 夜间免打扰：开着时不允许消息打扰
 */
class DisturbCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	DisturbCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setDisturbAllowed(!isChecked);
	}
}
