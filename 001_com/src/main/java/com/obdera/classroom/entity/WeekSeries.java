/*
 * Wraps a list of WeekPoint, created empty for each instance.
 */
package com.obdera.classroom.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条周听课时长折线（按周排列的点）
 */
public class WeekSeries {
	public List<WeekPoint> points = new ArrayList<WeekPoint>();
}
