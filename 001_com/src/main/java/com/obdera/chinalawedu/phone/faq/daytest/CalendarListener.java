/*
 * Any tapped cell ends the calendar screen at once; the date text in selectedDay uses the
 * activity's dateFormat, so that pattern has to match what the daily practice page expects.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import android.content.Intent;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

/** 点某一天: 把这天 (yyyy-MM-dd) 以结果码 22122 交回每日一练 */
class CalendarListener implements MonthView.Listener {

	private final CalendarActivity activity;

	CalendarListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleClick(MonthCellDescriptor cell) {
		Intent data = new Intent();
		data.putExtra("selectedDay", activity.dateFormat.format(cell.getDate()));
		activity.setResult(22122, data);
		activity.finish();
	}
}
