/*
 * Toggles between the two layouts: when the full video is showing it switches to the video layout,
 * otherwise to the lecture layout.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义/视频切换按钮
 */
class PaperClickListener implements View.OnClickListener {
	private final PlayController controller;

	PaperClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.isFullVideo()) {
			controller.showVideoLayout();
		} else {
			controller.showLectureLayout();
		}
	}
}
