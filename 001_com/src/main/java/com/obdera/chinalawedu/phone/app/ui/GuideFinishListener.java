/*
 * Calls the guide activity's enterApp on click; the listener holds no other state.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 引导页最后一页的按钮：进入应用
 */
public class GuideFinishListener implements View.OnClickListener {

	private final GuideActivity activity;

	public GuideFinishListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.enterApp();
	}
}
