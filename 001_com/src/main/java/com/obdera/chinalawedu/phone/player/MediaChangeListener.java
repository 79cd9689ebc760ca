/*
 * Pauses playback on an audio interruption, remembering that it did so, and resumes only in that
 * case when the interruption ends.
 */
package com.obdera.chinalawedu.phone.player;

import com.obdera.chinalawedu.phone.player.utils.MediaManager;

/**
 * 失去音频焦点或拔出耳机时暂停；因此暂停的，重新得到焦点后继续播放
 */
class MediaChangeListener implements MediaManager.MediaListener {
	private final PlayController controller;
	/**
	 * True only when this listener paused a playing player, so a pause the user made is not undone
	 * on resume.
	 */
	private boolean pausedByMedia = false;

	MediaChangeListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onMediaPause() {
		if (controller.player != null && controller.player.isPlaying()) {
			controller.pausePlayback();
			controller.showControls();
			pausedByMedia = true;
		}
	}

	@Override
	public void onMediaResume() {
		if (pausedByMedia && controller.player != null && controller.player.isReady()) {
			controller.togglePlay();
		}
		// Cleared in every case, so one interruption leads to at most one resume.
		pausedByMedia = false;
	}
}
