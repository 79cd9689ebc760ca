/*
 * Opens QuestionActivity with two extras: page, read from the flow property of ConfigManager, and
 * a fixed title, so what loads there depends on that configured value.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.frame.config.ConfigManager;

/**
 * 打开常见问题（配置项 flow 的网页）
 */
class QuestionClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	QuestionClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, QuestionActivity.class);
		i.putExtra("page", ConfigManager.getInstance().getProperties().getProperty("flow"));
		i.putExtra("title", "常见问题");
		activity.startActivity(i);
	}
}
