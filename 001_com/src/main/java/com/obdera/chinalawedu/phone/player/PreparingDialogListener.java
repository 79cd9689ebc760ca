/*
 * Used for both buttons of the preparing dialog: each click dismisses it and brings the controls
 * back.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;

/**
 * “下载文件准备中”对话框的两个按钮都关闭对话框（提前开通下载另有页面申请）
 */
class PreparingDialogListener implements View.OnClickListener {
	private final PlayController controller;
	private final ConfirmDialog dialog;

	PreparingDialogListener(PlayController controller, ConfirmDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		controller.showControls();
	}
}
