/*
 * Opens the registration screen from the settings page by starting RegisterActivity with a plain
 * intent that carries no extras.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

/**
 * 打开注册页
 */
class RegisterClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	RegisterClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RegisterActivity.class));
	}
}
