/*
 * Sends logged-in users to the shop through openMajorShop and everyone else to the login screen;
 * purchase state is not checked.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;

/**
 * 购买按钮：已登录去选课，未登录先登录
 */
class PayClickListener implements View.OnClickListener {
	private final PlayController controller;

	PayClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (AppConfig.isLogin()) {
			controller.openMajorShop();
		} else {
			controller.openLogin();
		}
	}
}
