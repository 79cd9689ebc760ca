package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stands in for AChartEngine's AbstractChart (not served): a chart that draws itself into a rectangle. */
public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
