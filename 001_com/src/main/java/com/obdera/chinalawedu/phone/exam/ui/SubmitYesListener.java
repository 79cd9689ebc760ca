/*
 * Confirm button of the practice submit dialog. It shows a progress dialog on activity and stores
 * it on the practice page, which SubmitPaperTask later dismisses. It then starts submitPaper with
 * the same activity.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 确认交卷：显示进度，后台判分
 */
class SubmitYesListener implements DialogInterface.OnClickListener {
	private final ErrorOrStoreActivity exam;
	private final Activity activity;

	SubmitYesListener(ErrorOrStoreActivity exam, Activity activity) {
		this.exam = exam;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		exam.progressDialog = ProgressDialog.show(activity, null, "正在交卷…");
		exam.submitPaper(activity);
	}
}
