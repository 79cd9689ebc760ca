/*
 * Pause button of the practice exit dialog. It dismisses the dialog and closes the activity
 * without saving, since these questions are fetched again next time.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * “暂停做题”：离开练习（错题和收藏题在服务器上，下次重新取）
 */
class PauseExitListener implements DialogInterface.OnClickListener {
	private final ErrorOrStoreActivity activity;

	PauseExitListener(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
