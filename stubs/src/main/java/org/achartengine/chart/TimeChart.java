/*
 * Draws only each series' line, markers and title, whereas AChartEngine's TimeChart also draws
 * axes, grid, date labels and a legend.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stands in for AChartEngine's TimeChart (not served): a line chart of time series, x = time in ms, scaled
 * to the renderer's axis range, one line and marker style per series renderer.
 */
public class TimeChart extends AbstractChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		// Axis ranges that were never set stay at 0 here, so nothing is drawn, whereas
		// AChartEngine works unset ranges out from the data.
		if (xMax <= xMin || yMax <= yMin) {
			return;
		}
		int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < n; s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (x + (series.getX(i) - xMin) / (xMax - xMin) * width);
				float py = (float) (y + height - (series.getY(i) - yMin) / (yMax - yMin) * height);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
				drawMarker(canvas, r.getPointStyle(), px, py, r.getPointStrokeWidth(), paint);
			}
			canvas.drawPath(path, paint);
			if (renderer.isShowLabels()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(renderer.getLabelsTextSize());
				canvas.drawText(series.getTitle(), x + 4, y + (s + 1) * renderer.getLabelsTextSize(), paint);
			}
		}
	}

	private void drawMarker(Canvas canvas, PointStyle style, float px, float py, float size, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		if (style == PointStyle.SQUARE) {
			canvas.drawRect(px - size, py - size, px + size, py + size, paint);
		} else if (style == PointStyle.TRIANGLE || style == PointStyle.DIAMOND) {
			Path p = new Path();
			p.moveTo(px, py - size);
			p.lineTo(px + size, py + (style == PointStyle.TRIANGLE ? size : 0));
			if (style == PointStyle.DIAMOND) {
				p.lineTo(px, py + size);
			}
			p.lineTo(px - size, py + (style == PointStyle.TRIANGLE ? size : 0));
			p.close();
			canvas.drawPath(p, paint);
		} else {
			canvas.drawCircle(px, py, size, paint);
		}
		paint.setStyle(old);
	}
}
