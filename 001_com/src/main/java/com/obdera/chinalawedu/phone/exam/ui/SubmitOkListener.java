/*
 * Confirm button of the exam submit dialog.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 确认交卷：显示进度，在后台判分并保存
 */
class SubmitOkListener implements DialogInterface.OnClickListener {
	private final ExamActivity exam;
	private final Activity activity;

	SubmitOkListener(ExamActivity exam, Activity activity) {
		this.exam = exam;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The progress dialog is shown on activity, which may be the answer card. It is stored on
		// the exam page, and uploadAnswers receives the same activity.
		exam.progressDialog = ProgressDialog.show(activity, null, "正在交卷…");
		exam.uploadAnswers(activity);
	}
}
