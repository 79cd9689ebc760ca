/*
 * Gates the question button on login and then purchase, each failure showing its own screen. After
 * both pass it pauses and suspends the player before openFaq, in the same order as the exam
 * button.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 答疑按钮：登录并购买后才能提问
 */
class FaqClickListener implements View.OnClickListener {
	private final PlayController controller;

	FaqClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.isLogin()) {
			controller.openLogin();
			return;
		}
		if (!controller.purchased) {
			controller.showPurchaseRequired();
			return;
		}
		controller.pausePlayback();
		if (controller.player != null) {
			controller.player.setSuspended(true);
		}
		controller.openFaq();
	}
}
