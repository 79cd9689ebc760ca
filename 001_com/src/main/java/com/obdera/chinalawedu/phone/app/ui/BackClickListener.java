/*
 * Closes the settings screen when the title bar's back control is clicked, by finishing the
 * activity it was given.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏的返回：关闭设置页
 */
class BackClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	BackClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
