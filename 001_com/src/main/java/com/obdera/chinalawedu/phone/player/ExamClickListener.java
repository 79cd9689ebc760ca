/*
 * Requires login, then pauses playback, marks the player suspended and opens the centre screen
 * through openCenter.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 做题按钮：打开成绩单（需登录）
 */
class ExamClickListener implements View.OnClickListener {
	private final PlayController controller;

	ExamClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.isLogin()) {
			controller.openLogin();
			return;
		}
		// Pausing and suspending come first, so playback has already stopped when the next screen
		// opens.
		controller.pausePlayback();
		if (controller.player != null) {
			controller.player.setSuspended(true);
		}
		controller.openCenter();
	}
}
