/*
 * Not-now button of the purchase prompt: it only dismisses the dialog.
 */
package com.obdera.chinalawedu.phone.player;

import android.app.Dialog;
import android.view.View;

/**
 * 购买提示“暂不”
 */
class BuyCancelListener implements View.OnClickListener {
	private final PlayController controller;
	private final Dialog dialog;

	BuyCancelListener(PlayController controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
