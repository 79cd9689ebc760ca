/*
 * Adds one to useTime on each run and reposts itself after 1000 ms. The chain ends once the page
 * is finishing or timerHandler is null.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 答题计时：每秒加一，页面关闭后停止
 */
class TimerRunnable implements Runnable {
	private final ExamActivity exam;

	TimerRunnable(ExamActivity exam) {
		this.exam = exam;
	}

	@Override
	public void run() {
		if (exam.isFinishing() || exam.timerHandler == null) {
			return;
		}
		exam.useTime++;
		exam.timerHandler.postDelayed(this, 1000);
	}
}
