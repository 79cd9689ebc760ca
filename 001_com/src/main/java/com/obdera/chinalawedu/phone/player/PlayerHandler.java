/*
 * Handler on the creating thread's looper; it acts only on HIDE_CONTROLS, and only while the
 * activity is not finishing.
 */
package com.obdera.chinalawedu.phone.player;

import android.os.Handler;
import android.os.Message;

/**
 * 播放页的消息：131072 自动隐藏控制条
 */
class PlayerHandler extends Handler {
	static final int HIDE_CONTROLS = 131072;
	private final PlayController controller;

	PlayerHandler(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HIDE_CONTROLS && !controller.isFinishing()) {
			controller.autoHideControls();
		}
	}
}
