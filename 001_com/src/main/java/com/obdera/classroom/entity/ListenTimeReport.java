/*
 * Holds two weekly listening-time series, mine and average; init fills each with WEEKS zero-minute
 * points, one per week starting on Sunday.
 */
package com.obdera.classroom.entity;

import java.util.Calendar;

/**
 * 听课时长报告：我的与网校学员平均的周听课时长
 */
public class ListenTimeReport {
	/** 报告显示的周数 */
	public static final int WEEKS = 6;

	/** 是否包含当前这一周 */
	public boolean currentWeek;
	public WeekSeries mine;
	public WeekSeries average;

	/**
	 * 两条折线都放上最近 WEEKS 周（每周从周日开始），时长为 0
	 */
	public void init() {
		mine = new WeekSeries();
		average = new WeekSeries();
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK counts from Sunday = 1, so on a Wednesday (4) this moves back 3 days to
		// Sunday. With currentWeek true the first point lands 5 weeks earlier and the last is this
		// Sunday; otherwise it is 6 weeks earlier and the last is the previous Sunday.
		start.add(Calendar.DATE, 1 - start.get(Calendar.DAY_OF_WEEK));
		start.add(Calendar.DATE, -7 * (currentWeek ? WEEKS - 1 : WEEKS));
		for (int i = 0; i < WEEKS; i++) {
			for (WeekSeries series : new WeekSeries[] { mine, average }) {
				WeekPoint point = new WeekPoint();
				// Each point gets its own clone, so moving start forward does not shift points
				// already added.
				point.date = (Calendar) start.clone();
				series.points.add(point);
			}
			start.add(Calendar.DATE, 7);
		}
	}
}
