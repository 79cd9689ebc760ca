/*
 * Pages a run of months for a ViewPager, building each MonthView fresh when its page is
 * instantiated and removing it when destroyed. createMonthView lays out whole weeks from the week
 * containing the 1st and asks the CellRenderer to draw each cell. It wires clicks through
 * MonthView unless displayOnly is set. The page object is the view itself, which isViewFromObject
 * relies on.
 */
package com.squareup.timessquare.ex;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每页一个月：最后一页（monthCount - 1）是当前月，往前每页早一个月。
 */
public class MonthPagerAdapter extends PagerAdapter {

	private final Context context;
	private final CalendarParams params;
	private final CellRenderer renderer;
	private final int monthCount;
	private final MonthView.Listener listener;
	/** 只显示：格子不响应点击 */
	private boolean displayOnly;

	public MonthPagerAdapter(Context context, CalendarParams params, CellRenderer renderer,
			int monthCount, MonthView.Listener listener) {
		this.context = context;
		this.params = params;
		this.renderer = renderer;
		this.monthCount = monthCount;
		this.listener = listener;
	}

	public void setDisplayOnly(boolean displayOnly) {
		// Read in createMonthView, so it affects only pages instantiated after the call.
		this.displayOnly = displayOnly;
	}

	@Override
	public int getCount() {
		return monthCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Calendar month = Calendar.getInstance();
		// Moving to the 1st keeps the later weekday arithmetic on the month's first day. With
		// monthCount 12, position 11 gives an offset of 0 (this month) and position 0 gives -11.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, position - (monthCount - 1));
		MonthView monthView = createMonthView(month);
		container.addView(monthView);
		return monthView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private MonthView createMonthView(Calendar month) {
		int firstDayOfWeek = CalendarParams.firstDayOfWeek(params);
		Calendar today = Calendar.getInstance();
		MonthView monthView = new MonthView(context);
		monthView.addWeekdayHeader(firstDayOfWeek);

		// 第一行从 1 号所在那周的第一天开始
		int lead = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		// lead counts previous-month days before the 1st. A month starting on Wednesday (4) with
		// weeks from Sunday (1) gives (4 - 1 + 7) % 7 = 3. With 31 days, weeks = (3 + 31 + 6) / 7
		// = 5, and the trailing cells come from the next month.
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weeks = (lead + days + 6) / 7;
		Calendar cal = (Calendar) month.clone();
		cal.add(Calendar.DATE, -lead);
		// Display-only pages pass a null listener, so MonthView attaches no click handlers.
		MonthView.Listener cellListener = displayOnly ? null : listener;
		for (int w = 0; w < weeks; w++) {
			List<MyCalendarCellView> cells = new ArrayList<MyCalendarCellView>();
			List<MonthCellDescriptor> descriptors = new ArrayList<MonthCellDescriptor>();
			for (int d = 0; d < 7; d++) {
				boolean currentMonth = cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				boolean isToday = sameDay(cal, today);
				// 本月里今天及以前的日子可以点
				boolean selectable = currentMonth && (isToday || cal.before(today));
				MonthCellDescriptor descriptor = new MonthCellDescriptor(cal.getTime(),
						currentMonth, selectable, isToday, cal.get(Calendar.DAY_OF_MONTH));
				MyCalendarCellView cell = new MyCalendarCellView(context);
				renderer.render(cell, descriptor);
				cells.add(cell);
				descriptors.add(descriptor);
				cal.add(Calendar.DATE, 1);
			}
			monthView.addWeek(cells, descriptors, cellListener);
		}
		return monthView;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
