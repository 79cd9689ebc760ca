package org.achartengine.chart;

/** Stands in for AChartEngine's PointStyle (not served): the marker drawn at each point. */
public enum PointStyle {
	CIRCLE, DIAMOND, TRIANGLE, SQUARE
}
