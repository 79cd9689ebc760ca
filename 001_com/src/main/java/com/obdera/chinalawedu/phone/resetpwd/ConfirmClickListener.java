/*
 * Click listener that runs verifyCode() on the SMS code activity.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.view.View;

/**
 * 短信验证码页的按钮：交给 GetMsmCodeActivity.verifyCode()
 */
class ConfirmClickListener implements View.OnClickListener {

	private final GetMsmCodeActivity activity;

	ConfirmClickListener(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.verifyCode();
	}
}
