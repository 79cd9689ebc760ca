/*
 * Switches playback to the tapped list item. It hides the list, saves progress, stops the player,
 * moves the index and calls loadAndPlay(0), restoring the old index if that fails.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

/**
 * 视频列表的点击：换播所点的视频；加载不了时留在原来的视频上。
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
	private final PlayController controller;

	VideoItemClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		controller.videoListLayout.setVisibility(View.GONE);
		controller.translucentButton.setVisibility(View.GONE);
		// Non-video rows and the item already playing only close the list.
		if (!(item instanceof DownloadedVideo) || position == controller.playList.getIndex()) {
			return;
		}
		controller.saveProgress();
		int previous = controller.playList.getIndex();
		if (controller.player != null) {
			controller.player.stop();
		}
		controller.playList.setIndex(position);
		// On false the old index is restored, but the stopped player is not restarted here.
		if (!controller.loadAndPlay(0)) {
			controller.playList.setIndex(previous);
		}
		// For purchased courses the study record is uploaded and the notes view is pointed at the
		// current video, which after a rollback is the previous one.
		if (controller.purchased) {
			controller.uploadStudyRecord();
			DownloadedVideo current = controller.playList.getCurrentVideo();
			if (controller.paper != null && current != null) {
				controller.paper.setCwareID(controller.cwareId);
				controller.paper.setCwareUrl(controller.cwareUrl);
				controller.paper.setVideoid(current.getVideoId());
			}
		}
		controller.videoAdapter.notifyDataSetChanged();
	}
}
