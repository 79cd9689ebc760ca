/*
 * Opens the share board over the settings page by calling ShareBoardView.show with the activity as
 * its host.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.app.ui.widget.ShareBoardView;

/**
 * 向好友推荐应用
 */
class ShareClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	ShareClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareBoardView.show(activity);
	}
}
