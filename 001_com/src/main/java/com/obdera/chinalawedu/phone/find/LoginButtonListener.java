/*
 * Login button of the login prompt: it dismisses the dialog, allows shaking again, then starts
 * LoginActivity.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;

/**
 * "请先登录"框的"登录": 关闭对话框,打开登录页;回来后可以再摇
 */
public class LoginButtonListener implements View.OnClickListener {

	private final ShakeActivity activity;
	private final ConfirmDialog dialog;

	public LoginButtonListener(ShakeActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Shaking is allowed again before the activity is left, so shakes are accepted when the
		// user comes back.
		activity.canShake = true;
		activity.enableShake();
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
