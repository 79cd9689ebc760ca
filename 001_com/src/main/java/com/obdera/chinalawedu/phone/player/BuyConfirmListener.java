/*
 * Buy-now button of the purchase prompt: it dismisses the dialog, then calls openMajorShop on the
 * controller.
 */
package com.obdera.chinalawedu.phone.player;

import android.app.Dialog;
import android.view.View;

/**
 * 购买提示“立即购买”：去选课页
 */
class BuyConfirmListener implements View.OnClickListener {
	private final PlayController controller;
	private final Dialog dialog;

	BuyConfirmListener(PlayController controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		controller.openMajorShop();
	}
}
