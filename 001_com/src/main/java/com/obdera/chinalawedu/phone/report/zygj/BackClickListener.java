/*
 * Click listener that finishes the given activity, used for a title bar's back button.
 */
package com.obdera.chinalawedu.phone.report.zygj;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回：关闭页面
 */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
