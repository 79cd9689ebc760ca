/*
 * Dialog button listener for the exam page whose only action is to dismiss the dialog; the exam
 * state is left unchanged.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * 对话框的“取消/否”：关掉对话框，继续做题
 */
class SubmitCancelListener implements DialogInterface.OnClickListener {
	private final ExamActivity exam;

	SubmitCancelListener(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
