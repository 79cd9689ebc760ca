/*
 * Answers a calendar tap by searching the view's signed-day list for the tapped date and writing
 * the result to the bottom message line.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 点日历上的一天：在底部显示那天是否已签到。
 */
class SignInCalendarListener implements MonthView.Listener {

	private final SignInActivity activity;

	SignInCalendarListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleClick(MonthCellDescriptor cell) {
		Calendar day = Calendar.getInstance();
		day.setTime(cell.getDate());
		boolean signed = false;
		for (Calendar cal : activity.calendarView.getSignCals()) {
			// Days match on year plus day-of-year, so the time of day is ignored; two calendars
			// both on the 45th day of the same year count as one day.
			if (cal.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& cal.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				signed = true;
				break;
			}
		}
		String date = new SimpleDateFormat("M月d日", Locale.CHINA).format(cell.getDate());
		activity.bottomMsgView.setText(date + (signed ? " 已签到" : " 未签到"));
	}
}
