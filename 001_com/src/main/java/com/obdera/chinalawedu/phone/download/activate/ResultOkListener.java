/*
 * Closes the result dialog and finishes the import activity. It changes no import state.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.content.DialogInterface;

/** 导入结果对话框的“确定”：回到课程列表 */
class ResultOkListener implements DialogInterface.OnClickListener {
	private final ActivationActivity activity;

	ResultOkListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
