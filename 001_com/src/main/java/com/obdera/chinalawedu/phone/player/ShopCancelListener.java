/*
 * Cancel button of the shop prompt; a click only dismisses the dialog passed to the constructor.
 */
package com.obdera.chinalawedu.phone.player;

import android.app.Dialog;
import android.view.View;

/**
 * 未登录时的购买提示“取消”
 */
class ShopCancelListener implements View.OnClickListener {
	private final PlayController controller;
	private final Dialog dialog;

	ShopCancelListener(PlayController controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
