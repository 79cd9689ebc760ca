/*
 * Toggles the video list and its dimmed layer together; on opening it refreshes the adapter and
 * scrolls to the current index.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 列表按钮：显示或收起视频列表
 */
class VideoListClickListener implements View.OnClickListener {
	private final PlayController controller;

	VideoListClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.videoListLayout.getVisibility() == View.VISIBLE) {
			controller.videoListLayout.setVisibility(View.GONE);
			controller.translucentButton.setVisibility(View.GONE);
		} else {
			// The adapter is refreshed before the list becomes visible.
			controller.videoAdapter.notifyDataSetChanged();
			controller.videoListLayout.setVisibility(View.VISIBLE);
			controller.translucentButton.setVisibility(View.VISIBLE);
			// setSelection uses the raw list index, which also counts non-video rows.
			controller.videoListView.setSelection(controller.playList.getIndex());
		}
	}
}
