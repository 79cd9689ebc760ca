/*
 * Click listener that runs onGetCodeClick() on the SMS code activity.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.view.View;

/**
 * 短信验证码页的按钮：交给 GetMsmCodeActivity.onGetCodeClick()
 */
class GetCodeClickListener implements View.OnClickListener {

	private final GetMsmCodeActivity activity;

	GetCodeClickListener(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onGetCodeClick();
	}
}
