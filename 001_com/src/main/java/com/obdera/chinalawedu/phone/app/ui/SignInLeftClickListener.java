/*
 * Top-left button of the sign-in page; each click simply finishes SignInActivity.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 签到页左上角：返回（关闭签到页）。
 */
class SignInLeftClickListener implements View.OnClickListener {

	private final SignInActivity activity;

	SignInLeftClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
