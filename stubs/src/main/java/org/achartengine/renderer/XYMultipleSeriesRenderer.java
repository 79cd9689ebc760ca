/*
 * Axis ranges start at 0 rather than unset as in AChartEngine, so TimeChart draws nothing until
 * all four are set.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for AChartEngine's XYMultipleSeriesRenderer (not served): axis ranges, labels and the series
 * renderers of one chart. Settings of interaction, grid, axes and alignment are kept but not drawn by this
 * small chart.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private double xMin, xMax, yMin, yMax;
	/**
	 * Labels are off by default here, whereas AChartEngine shows them unless told otherwise.
	 */
	private boolean showLabels;
	private float labelsTextSize = 10f;

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setLabelsColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setBarSpacing(double spacing) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setYAxisAlign(Paint.Align align, int scale) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXAxisMin(double min) {
		this.xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		this.xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setYAxisMin(double min) {
		this.yMin = min;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMax(double max) {
		this.yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int i) {
		return renderers.get(i);
	}
}
