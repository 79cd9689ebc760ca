/*
 * Refresh button: shows a fetching notice in the bottom line first, then requests this month's
 * records, whose response or error listener replaces that text.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 签到页右上角：刷新本月的签到记录。
 */
class SignInRightClickListener implements View.OnClickListener {

	private final SignInActivity activity;

	SignInRightClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bottomMsgView.setText("正在获取本月签到记录...");
		activity.requestMonthSignInfo();
	}
}
