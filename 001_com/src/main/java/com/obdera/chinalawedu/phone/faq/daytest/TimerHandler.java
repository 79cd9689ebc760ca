/*
 * Handler for the once-a-second message 1: it ticks the current subject page only while the daily
 * practice screen is resumed and the stored index is inside the page list, so a paused screen
 * stops the clock.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.faq.adapter.DayTestIndicator;

/** 1: 页面在前台时给当前科目页计一秒 */
class TimerHandler extends Handler {

	private final DayTestActivity activity;

	TimerHandler(DayTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.isResumed && activity.indicatorViews != null
				&& activity.currentIndex < activity.indicatorViews.size()) {
			((DayTestIndicator) activity.indicatorViews.get(activity.currentIndex)).tick();
		}
	}
}
