/*
 * Abstract day cell of the month calendar. A CellRenderer such as DefaultCellRenderer sets its
 * text, colours, flags and state icon through these methods. MonthView lays it out as one of seven
 * equal columns in a week row. Subclasses decide how each setter shows up.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 月历中一天的格子。子类决定格子里放什么（日期文字、状态图标），
 * MonthView 和单元格渲染器只通过这里的方法设置它。
 */
public abstract class CalendarCellView extends FrameLayout {

	public CalendarCellView(Context context) {
		super(context);
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Receives MonthCellDescriptor.isSelectable; clicks are wired by MonthView, not by the cell.
	 */
	public abstract void setSelectable(boolean selectable);

	public abstract void setCurrentMonth(boolean currentMonth);

	public abstract void setToday(boolean today);

	public abstract void setRangeState(MonthCellDescriptor.RangeState rangeState);

	public abstract void setHighlighted(boolean highlighted);

	public abstract void setTextColor(int color);

	public abstract void setTextColor(ColorStateList colors);

	public abstract void setTypeface(Typeface typeface);

	public abstract CharSequence getText();

	public abstract void setText(CharSequence sequence);

	/**
	 * 状态图标：0 做错，1 做对，2 已完成（签到），-1 不显示。
	 */
	public abstract void setMyState(int state);
}
