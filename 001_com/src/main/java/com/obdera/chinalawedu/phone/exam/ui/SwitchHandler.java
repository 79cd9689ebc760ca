/*
 * Moves the exam's ViewFlow to the index in msg.what. It is skipped when the page is finishing or
 * has no ViewFlow.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 翻到指定的题（what 为题的序号），如单选题选好后自动到下一题
 */
class SwitchHandler extends Handler {
	private final ExamActivity exam;

	SwitchHandler(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!exam.isFinishing() && exam.viewFlow != null) {
			exam.viewFlow.setSelection(msg.what);
		}
	}
}
