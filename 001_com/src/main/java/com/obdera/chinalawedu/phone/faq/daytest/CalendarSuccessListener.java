/*
 * Success callback for the calendar data: closes the loading dialog, then hands the wrong and
 * right day lists to the calendar view as whole lists and adds each done day one at a time.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import com.android.volley.Response;
import com.obdera.frame.widget.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/** 日历数据到达: 标出做错、做对和做过的日子 */
class CalendarSuccessListener implements Response.Listener<Map<String, ArrayList<Calendar>>> {

	private final CalendarActivity activity;

	CalendarSuccessListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Map<String, ArrayList<Calendar>> days) {
		DialogUtil.dismissLoading(activity);
		activity.calendarView.addWrongCals(days.get("wrong"));
		activity.calendarView.addRightCals(days.get("right"));
		// The map has to contain a done list; a missing key gives null here and the loop throws
		// NullPointerException.
		for (Calendar cal : days.get("done")) {
			activity.calendarView.addSignCal(cal);
		}
	}
}
