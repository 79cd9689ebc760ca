package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stands in for AChartEngine's XYMultipleSeriesDataset (not served): the series of one chart. */
public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int i) {
		return series.get(i);
	}
}
