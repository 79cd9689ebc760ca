/*
 * Plain Handler holding the exam page, with no message handling of its own.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;

/**
 * 答题计时用的 handler（每秒运行一次 TimerRunnable）
 */
class TimerHandler extends Handler {
	private final ExamActivity exam;

	TimerHandler(ExamActivity exam) {
		this.exam = exam;
	}
}
