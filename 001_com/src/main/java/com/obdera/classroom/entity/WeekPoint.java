/*
 * Plain holder for one point; duration defaults to 0 minutes.
 */
package com.obdera.classroom.entity;

import java.util.Calendar;

/**
 * 周听课时长的一个点：周的第一天和这一周的听课分钟数
 */
public class WeekPoint {
	public Calendar date;
	/** 分钟 */
	public long duration;
}
