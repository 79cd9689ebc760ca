package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 检查更新
 */
class UpdateClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	UpdateClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkUpdate();
	}
}
