/*
 * Stores the nearby-classmates visibility switch per user: each toggle writes its checked state to
 * AppSettings, keyed by the current user id from PageExtra.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;

/**
 * 附近的同学可以看到我（按当前用户存）
 */
class NearbyUserCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity activity;

	NearbyUserCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.getInstance().setNearbyUserEnabled(PageExtra.getUserId(), isChecked);
	}
}
