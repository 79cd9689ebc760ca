/*
 * Reacts to player state codes from BasePlayer. It loads notes once per video id while preparing,
 * seeks and starts when prepared, shows or hides the buffering view, moves to the next lecture on
 * completion and shows a toast on error. It keeps the id of the video whose notes were last
 * loaded, so preparing the same video again does not reload them.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseplayer.listener.PlayerStateListener;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ToastUtil;

/**
 * 播放器状态：新视频开始加载时加载讲义；准备好后跳到记录的位置并开始播放；缓冲时显示缓冲图；
 * 播完一讲接着播下一讲；出错时提示。
 */
class PlayerStateCallback implements PlayerStateListener {
	private final PlayController controller;
	/** 已加载讲义的视频 */
	private String paperVideoId;

	PlayerStateCallback(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onStateChanged(int state) {
		switch (state) {
			case -2:
				// Surface 将销毁，播放器随后停止，先保存进度
				controller.saveProgress();
				break;
			case BasePlayer.STATE_PREPARING:
				String videoId = controller.playList.getCurrentVideoId();
				// videoId is never null: getCurrentVideoId returns an empty string when there is
				// no video.
				if (!videoId.equals(paperVideoId)) {
					paperVideoId = videoId;
					controller.loadPaper();
				}
				break;
			case BasePlayer.STATE_PREPARED:
				controller.dismissLoading();
				hideBuffer();
				seekToStart();
				// Playback starts only when no overlay is open; with an overlay up the video stays
				// prepared but paused.
				if (!controller.overlayShown) {
					controller.togglePlay();
				}
				break;
			case BasePlayer.STATE_BUFFERING_START:
				controller.loadingView.setVisibility(View.VISIBLE);
				controller.loadingView.startAnimation();
				break;
			case BasePlayer.STATE_BUFFERING_END:
				hideBuffer();
				break;
			case BasePlayer.STATE_COMPLETED:
				controller.saveProgress();
				// On the last lecture it pauses and shows the controls instead of advancing.
				if (controller.playList.isLast()) {
					controller.pausePlayback();
					controller.showControls();
				} else {
					controller.onNextClick();
				}
				break;
			case BasePlayer.STATE_ERROR:
				controller.dismissLoading();
				hideBuffer();
				ToastUtil.showMessageRes(controller, R.string.player_play_error);
				break;
			default:
				break;
		}
	}

	private void hideBuffer() {
		controller.loadingView.clearAnimation();
		controller.loadingView.setVisibility(View.GONE);
	}

	/** 跳到指定的起始位置，没有指定时跳到上次看到的位置（离结尾不足 5 秒的从头播） */
	private void seekToStart() {
		int start = controller.playList.getStartPosition();
		if (start <= 0) {
			start = controller.studyRecord.getPosition(controller.playList.getCurrentVideoId());
		}
		int duration = controller.player.getDuration();
		// Example: with a duration of 600000 ms, a saved position of 596000 lies within the last 5
		// s and is ignored, so playback starts at 0; an unknown duration (<= 0) accepts any
		// positive start.
		if (start > 0 && (duration <= 0 || start < duration - 5000)) {
			controller.player.seekTo(start);
			controller.videoPosition = start;
		}
	}
}
