/*
 * Handles the login button of the home screen's confirm dialog. The dialog is dismissed before the
 * login screen starts, so it is already closed when the user comes back.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;

/**
 * 首页“请先登录”对话框的“登录”按钮：关掉对话框，打开登录页。
 */
class LoginDialogListener implements View.OnClickListener {

	private final HomeActivity activity;
	private final ConfirmDialog dialog;

	LoginDialogListener(HomeActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
