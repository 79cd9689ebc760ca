/*
 * Click listener that only asks the controller to show the playback control bar; it keeps no
 * state.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 讲义模式下的工具按钮：显示控制条
 */
class ControlClickListener implements View.OnClickListener {
	private final PlayController controller;

	ControlClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.showControls();
	}
}
