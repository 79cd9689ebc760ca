/*
 * Clicking the dimmed layer hides both the video list and the layer itself, matching how the other
 * list handlers change them together.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

/**
 * 视频列表外的半透明层：收起视频列表
 */
class TranslucentClickListener implements View.OnClickListener {
	private final PlayController controller;

	TranslucentClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.videoListLayout.setVisibility(View.GONE);
		controller.translucentButton.setVisibility(View.GONE);
	}
}
