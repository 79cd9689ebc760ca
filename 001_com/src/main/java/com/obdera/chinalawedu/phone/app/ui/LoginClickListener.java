/*
 * Opens the login screen from whatever activity it is attached to, so the title bar button of any
 * page can share it.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 标题栏"登录"按钮：打开登录界面
 */
public class LoginClickListener implements View.OnClickListener {

	private final Activity activity;

	public LoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
