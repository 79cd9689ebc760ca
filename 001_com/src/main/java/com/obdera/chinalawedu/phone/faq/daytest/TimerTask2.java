/*
 * Runnable that reschedules itself: each run copies the panel's current page index into the
 * activity, sends message 1, and posts itself again one second later until its callbacks are
 * removed.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

/** 每秒一次: 记下当前页，让 TimerHandler 给它计时 */
class TimerTask2 implements Runnable {

	private final DayTestActivity activity;

	TimerTask2(DayTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.indicatorPanel != null) {
			activity.currentIndex = activity.indicatorPanel.getCurrentIndex();
		}
		activity.timerHandler.sendEmptyMessage(1);
		activity.timerHandler.postDelayed(this, 1000);
	}
}
