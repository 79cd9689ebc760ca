/*
 * Starts a new AboutActivity on each click, passing the title extra and setting=true for that
 * activity to read.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

/**
 * 关于我们：AboutActivity 的设置模式（显示介绍和版本号）
 */
class AboutClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	AboutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, AboutActivity.class);
		i.putExtra("title", "关于我们");
		i.putExtra("setting", true);
		activity.startActivity(i);
	}
}
