package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Stands in for AChartEngine's TimeSeries (not served): titled (time, value) points. */
public class TimeSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(Date x, double y) {
		// Kept in insertion order, unlike AChartEngine's series, sorted by x.
		points.add(new double[] { x.getTime(), y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int i) {
		return points.get(i)[0];
	}

	public double getY(int i) {
		return points.get(i)[1];
	}
}
