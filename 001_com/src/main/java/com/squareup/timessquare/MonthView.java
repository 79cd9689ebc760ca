/*
 * Vertical stack of rows for one month. addWeekdayHeader should run first so the names sit on top,
 * then addWeek once per week in date order. Each row gives its children zero width with weight 1,
 * so seven cells share the width equally.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日历页：第一行是星期，下面每行一周，每周 7 个格子。
 */
public class MonthView extends LinearLayout {

	/** 点击某一天（只回调可点击的格子） */
	public interface Listener {
		void handleClick(MonthCellDescriptor cell);
	}

	private static final String[] WEEKDAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

	private final int rowHeight;

	public MonthView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Rows are 40 dp high; at density 2.0 that is 80 pixels, and the cast drops any fraction.
		rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 星期标题行，从 firstDayOfWeek（Calendar.SUNDAY..SATURDAY）开始。
	 */
	public void addWeekdayHeader(int firstDayOfWeek) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			// Calendar.SUNDAY is 1, so with firstDayOfWeek MONDAY (2) the row runs 一 through 六,
			// and i = 6 gives (2 - 1 + 6) % 7 = 0, 日, at the end.
			name.setText(WEEKDAY_NAMES[(firstDayOfWeek - Calendar.SUNDAY + i) % 7]);
			row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 加一周。cells 和 descriptors 一一对应；listener 为 null 时格子不响应点击。
	 */
	public void addWeek(List<? extends CalendarCellView> cells,
			List<MonthCellDescriptor> descriptors, final Listener listener) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		for (int i = 0; i < cells.size(); i++) {
			CalendarCellView cell = cells.get(i);
			final MonthCellDescriptor descriptor = descriptors.get(i);
			// Only selectable days get a click listener; descriptors must be at least as long as
			// cells.
			if (listener != null && descriptor.isSelectable()) {
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.handleClick(descriptor);
					}
				});
			}
			row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
	}
}
