/*
 * Clears the cache on click by passing the settings activity to SettingHelpView.clearCache; the
 * listener does nothing else.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.app.helper.SettingHelpView;

/**
 * 清除缓存：应用缓存目录和网页缓存
 */
class ClearCacheClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	ClearCacheClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SettingHelpView.clearCache(activity);
	}
}
