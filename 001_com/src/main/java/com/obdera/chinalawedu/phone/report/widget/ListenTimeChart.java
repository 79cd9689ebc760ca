/*
 * Weekly listening-time line chart that adds nothing to achartengine's TimeChart; it only passes
 * the dataset and renderer to the superclass constructor.
 */
package com.obdera.chinalawedu.phone.report.widget;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 周听课时长折线图
 */
public class ListenTimeChart extends TimeChart {

	public ListenTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}
}
