/*
 * Holds the first day of the calendar week; the static firstDayOfWeek lets callers pass null
 * params and get Calendar.SUNDAY.
 */
package com.squareup.timessquare.ex;

import java.util.Calendar;

/**
 * 日历参数：每周从星期几开始（Calendar.SUNDAY..SATURDAY）。
 */
public class CalendarParams {

	private final int firstDayOfWeek;

	public CalendarParams(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	/** 没有设置参数时用的值：周日开始 */
	static int firstDayOfWeek(CalendarParams params) {
		return params == null ? Calendar.SUNDAY : params.firstDayOfWeek;
	}
}
