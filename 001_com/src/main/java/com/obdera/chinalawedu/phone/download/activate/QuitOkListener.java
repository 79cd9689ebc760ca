/*
 * Quit button for the import prompt. It sets cancelled before finishing, so callbacks still in
 * flight return early instead of touching the closed page.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.content.DialogInterface;

/** 确认退出导入：停止后面的包，关闭页面 */
class QuitOkListener implements DialogInterface.OnClickListener {
	private final ActivationActivity activity;

	QuitOkListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelled = true;
		activity.importing = false;
		dialog.dismiss();
		activity.finish();
	}
}
