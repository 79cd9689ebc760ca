/*
 * Confirm button of the shop prompt: it dismisses its dialog first, then opens the shop through
 * openMajorShop.
 */
package com.obdera.chinalawedu.phone.player;

import android.app.Dialog;
import android.view.View;

/**
 * 未登录时的购买提示“去选课”：去选课页
 */
class ShopConfirmListener implements View.OnClickListener {
	private final PlayController controller;
	private final Dialog dialog;

	ShopConfirmListener(PlayController controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		controller.openMajorShop();
	}
}
