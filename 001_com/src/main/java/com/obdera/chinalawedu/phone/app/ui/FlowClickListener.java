/*
 * Opens the question page with the configured "problem" property as its page and a fixed
 * instructions title.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.frame.config.ConfigManager;

/**
 * 打开使用说明（配置项 problem 的网页）
 */
class FlowClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	FlowClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, QuestionActivity.class);
		// If the property is missing, getProperty returns null and the extra is put as null.
		i.putExtra("page", ConfigManager.getInstance().getProperties().getProperty("problem"));
		i.putExtra("title", "使用说明");
		activity.startActivity(i);
	}
}
