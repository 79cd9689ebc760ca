/*
 * Pauses when an in-lecture question appears and calls togglePlay when it closes, so resuming
 * depends on playback being paused at that point.
 */
package com.obdera.chinalawedu.phone.player;

import com.obdera.chinalawedu.phone.player.point.OnPointListener;

/**
 * 随堂试题弹出时暂停，关闭后继续播放
 */
class PlayPointListener implements OnPointListener {
	private final PlayController controller;

	PlayPointListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onPointShow() {
		controller.pausePlayback();
	}

	@Override
	public void onPointClose() {
		controller.togglePlay();
	}
}
