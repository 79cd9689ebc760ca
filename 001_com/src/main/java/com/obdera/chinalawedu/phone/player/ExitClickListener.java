/*
 * Shared listener for both exit-dialog buttons: the dialog is dismissed first, then the confirm
 * button stops and exits, while any other button toggles playback back on.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 退出弹出框：退出播放或继续播放
 */
class ExitClickListener implements View.OnClickListener {
	private final PlayController controller;

	ExitClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.dismissExitDialog();
		if (v.getId() == R.id.player_exit_confirm) {
			controller.stopAndExit();
		} else {
			controller.togglePlay();
		}
	}
}
