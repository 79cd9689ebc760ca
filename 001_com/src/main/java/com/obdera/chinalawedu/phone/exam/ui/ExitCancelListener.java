/*
 * Pause button of the exit dialog. It saves progress only once the paper has started, so a paper
 * that never loaded writes nothing, then closes the exam.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.DialogInterface;

/**
 * “暂停做题”：存下答题进度后离开，下次打开这份试卷时接着做
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
	private final ExamActivity exam;

	ExitCancelListener(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (exam.paperStarted) {
			exam.saveProgress();
		}
		exam.finish();
	}
}
