/*
 * Colour defaults to 0 (transparent), not blue as in AChartEngine.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Stands in for AChartEngine's XYSeriesRenderer (not served): colour, marker and widths of one line. */
public class XYSeriesRenderer {
	private int color;
	private PointStyle pointStyle = PointStyle.CIRCLE;
	private float pointStrokeWidth = 1f;
	private float lineWidth = 1f;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStrokeWidth(float width) {
		this.pointStrokeWidth = width;
	}

	public float getPointStrokeWidth() {
		return pointStrokeWidth;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
