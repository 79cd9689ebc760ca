/*
 * Cancel button of the login prompt. It closes the dialog, then sets canShake and calls
 * enableShake so a new shake is accepted, the same reset that CancelListener and
 * ResultDialogListener perform.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;

import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;

/**
 * "请先登录"框的"取消": 关闭对话框,可以再次摇动
 */
public class LoginDismissListener implements View.OnClickListener {

	private final ShakeActivity activity;
	private final ConfirmDialog dialog;

	public LoginDismissListener(ShakeActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.canShake = true;
		activity.enableShake();
	}
}
