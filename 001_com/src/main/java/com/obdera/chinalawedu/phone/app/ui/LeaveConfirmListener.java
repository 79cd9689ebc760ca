/*
 * The dialog is dismissed before the server is stopped and the activity finishes, so it is not
 * left attached to a closing screen.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.DialogInterface;

/** 离开导课页：停掉 FTP 服务（中断传输）并关闭页面 */
class LeaveConfirmListener implements DialogInterface.OnClickListener {
	private final ClientImportActivity activity;

	LeaveConfirmListener(ClientImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.stopServer();
		activity.finish();
	}
}
