/*
 * Click listener that calls the controller's showLectureLayout; it keeps no state.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义模式下的全屏按钮：切换为全屏视频
 */
class FullScreenClickListener implements View.OnClickListener {
	private final PlayController controller;

	FullScreenClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.showLectureLayout();
	}
}
