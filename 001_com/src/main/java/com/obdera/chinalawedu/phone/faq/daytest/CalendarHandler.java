/*
 * Handler that reloads the calendar records on message 0 and ignores every other message code.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import android.os.Handler;
import android.os.Message;

/** 日历页的消息: 0 重新取当前范围的记录 */
class CalendarHandler extends Handler {

	private final CalendarActivity activity;

	CalendarHandler(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.loadCalendarData();
		}
	}
}
