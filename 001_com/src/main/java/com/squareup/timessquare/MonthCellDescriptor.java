/*
 * Immutable description of one day cell, built by MonthPagerAdapter and read by the renderer and
 * the click listener; every value is fixed in the constructor.
 */
package com.squareup.timessquare;

import java.util.Date;

/**
 * 月历中的一天：日期、显示的日号和几个状态（是否本月、可否点击、是否今天）。
 */
public class MonthCellDescriptor {

	/** 区间选择中的位置；日历格子的文字按它取对应的 drawable 状态 */
	public enum RangeState {
		NONE, FIRST, MIDDLE, LAST
	}

	private final Date date;
	private final int value;
	private final boolean currentMonth;
	private final boolean selectable;
	private final boolean today;

	/**
	 * The day number comes last in the arguments, after the three flags, unlike the field order.
	 */
	public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable,
			boolean today, int value) {
		this.date = date;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
		this.today = today;
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	/** 日号（1-31） */
	public int getValue() {
		return value;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isToday() {
		return today;
	}
}
