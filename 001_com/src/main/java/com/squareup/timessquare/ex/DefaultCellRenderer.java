/*
 * Default CellRenderer for CalendarView. It copies the descriptor's day number and flags onto the
 * cell, colours current-month and other-month days differently, and gives today a background. It
 * picks one state icon by checking the day against CalendarView's wrong, right and sign lists.
 */
package com.squareup.timessquare.ex;

import com.obdera.chinalawedu.phone.R;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.util.Calendar;
import java.util.List;

/**
 * CalendarView 的默认渲染：日号、本月/今天的颜色，以及做错(0)、做对(1)、已签到(2)的图标，
 * 数据取自 CalendarView 的三个日期列表。
 */
class DefaultCellRenderer implements CellRenderer {

	private final CalendarView calendarView;

	DefaultCellRenderer(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	@Override
	public void render(CalendarCellView cell, MonthCellDescriptor descriptor) {
		cell.setText(String.valueOf(descriptor.getValue()));
		cell.setCurrentMonth(descriptor.isCurrentMonth());
		cell.setSelectable(descriptor.isSelectable());
		cell.setToday(descriptor.isToday());
		int color = descriptor.isCurrentMonth() ? R.color.calendar_day_text
				: R.color.calendar_other_month_text;
		cell.setTextColor(calendarView.getResources().getColor(color));
		// Resource 0 removes any background for days other than today.
		cell.setBackgroundResource(descriptor.isToday() ? R.drawable.calendar_today_bg : 0);

		// 只有本月的日子显示图标
		int state = -1;
		if (descriptor.isCurrentMonth()) {
			Calendar day = Calendar.getInstance();
			day.setTime(descriptor.getDate());
			// The checks run in order, so a day in both the wrong and right lists shows the wrong
			// icon (0).
			if (contains(calendarView.getWrongCals(), day)) {
				state = 0;
			} else if (contains(calendarView.getRightCals(), day)) {
				state = 1;
			} else if (contains(calendarView.getSignCals(), day)) {
				state = 2;
			}
		}
		cell.setMyState(state);
	}

	/** 按年和年中的第几天比较，不看时分秒 */
	private static boolean contains(List<Calendar> cals, Calendar day) {
		for (Calendar cal : cals) {
			if (cal.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& cal.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return true;
			}
		}
		return false;
	}
}
