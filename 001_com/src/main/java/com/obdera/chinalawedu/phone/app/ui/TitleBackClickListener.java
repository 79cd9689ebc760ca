/*
 * Shared back handler for title-bar activities: a click finishes whichever BaseTitleActivity it
 * was built with.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

/**
 * 标题栏左侧返回按钮：关闭当前界面
 */
public class TitleBackClickListener implements View.OnClickListener {

	private final BaseTitleActivity activity;

	public TitleBackClickListener(BaseTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
