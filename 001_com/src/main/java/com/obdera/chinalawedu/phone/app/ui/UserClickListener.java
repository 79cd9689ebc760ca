package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

/**
 * 已登录时的账户按钮：打开个人资料
 */
class UserClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	UserClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalInfoActivity.class));
	}
}
