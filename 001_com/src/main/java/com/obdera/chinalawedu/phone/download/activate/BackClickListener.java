/*
 * Sends a title-bar back tap to the activity's onBackPressed, so the title-bar button and the back
 * key run the same code.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.view.View;

/** 标题栏返回：同返回键（导入中先确认） */
class BackClickListener implements View.OnClickListener {
	private final ActivationActivity activity;

	BackClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
