/*
 * Custom view that draws a two-bar chart of mastered versus not-mastered points over evenly spaced
 * horizontal guide lines. init sets defaults, including two zero-height green and red bars, then
 * takes bar width and label size from dimension resources. Setters and setBar change these values
 * before the next draw. onDraw recomputes the chart area from the view size, draws the guides,
 * then draws each bar as a thick vertical line with its label just above it.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 已掌握&未掌握点柱状图
 **/
public class BarChart extends View {
	private android.graphics.Paint paint;
	/**
	 * 横线颜色
	 **/
	private int hLineColor;
	/**
	 * 横线宽度
	 **/
	private float hLineWidth;
	/**
	 * 横线数
	 **/
	private int lineCount;

	/**
	 * 柱宽度
	 **/
	private float barWidth;
	/**
	 * 柱文字颜色
	 **/
	private int barTextColor;
	/**
	 * 柱文字大小
	 **/
	private float barTextSize;
	/**
	 * 柱数据
	 **/
	private BarData[] bars;
	/**
	 * 控件宽度
	 */
	private float chartWidth;
	/**
	 * 控件高度
	 **/
	private float chartHeight;
	private Context context;

	public BarChart(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chartWidth = this.getWidth() - 2;
		// The top barTextSize pixels plus a one-pixel border are reserved, so labels above a
		// full-height bar stay inside the view.
		chartHeight = this.getHeight() - 2 - barTextSize;
		canvas.translate(1, barTextSize + 1);
		paint.setColor(hLineColor);
		paint.setStrokeWidth(hLineWidth);
		// Example with lineCount 4: the factors are 1, 2/3 and 1/3, which place lines at the
		// bottom and at one and two thirds of the height. The top line is never drawn, and a count
		// of 1 or less draws no lines.
		for (int i = 0; i < lineCount - 1; i++) {
			float factor = 1f - (1f / (lineCount - 1)) * i;
			int y = (int) (chartHeight * (factor));
			canvas.drawLine(0, y, chartWidth, y, paint);
		}

		// The editor preview shows only the guide lines.
		if (!this.isInEditMode()) {
			// Each bar gets an equal slot and sits at its centre. For example, a 202px-wide view
			// gives chartWidth 200, and with two bars x is 50 and 150.
			int lineWidth = (int) (chartWidth / bars.length);
			int lineMargin = lineWidth / 2;
			paint.setStrokeWidth(barWidth);
			for (int i = 0; i < bars.length; i++) {
				int x = lineWidth * i + lineMargin;
				// value is a fraction of chartHeight: with chartHeight 100 and value 0.25, the bar
				// runs from y 100 up to y 75.
				int y = (int) ((1 - bars[i].value) * (chartHeight));
				paint.setColor(bars[i].color);
				canvas.drawLine(x, chartHeight, x, y, paint);
			}

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(2);
			paint.setColor(barTextColor);
			paint.setTextSize(barTextSize);
			for (int i = 0; i < bars.length; i++) {
				int y = (int) ((1 - bars[i].value) * (chartHeight));
				int x = lineWidth * i + lineMargin;
				canvas.drawText(bars[i].label, x, y - 2, paint);
			}
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as an
	 * unknown colour name.
	 */
	public void setBarTextColor(String barTextColor) {
		this.barTextColor = Color.parseColor(barTextColor);
	}

	public void setBarTextSize(float barTextSize) {
		this.barTextSize = barTextSize;
	}

	public void setHLineColor(String hLineColor) {
		this.hLineColor = Color.parseColor(hLineColor);
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	public void setHLineWidth(float hLineWidth) {
		this.hLineWidth = hLineWidth;
	}

	public void setHLineCount(int hLineCount) {
		this.lineCount = hLineCount;
	}

	private void init() {
		lineCount = 4;
		hLineWidth = 0.1f;
		barWidth = 30f;

		hLineColor = Color.BLACK;
		barTextColor = Color.parseColor("#666666");
		barTextSize = 15f;

		paint = new Paint();
		paint.setAntiAlias(true);
		bars = new BarData[] {
				new BarData(0f, Color.parseColor("#33cc66"), ""),
				new BarData(0f, Color.parseColor("#ff3333"), "") };

		// These resource values replace the defaults set above.
		this.barTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.barchart_bar_text_size);
		this.barWidth = context.getResources().getDimensionPixelSize(
				R.dimen.barchart_bar_width);

	}

	/**
	 * A null array is ignored and the current bars are kept.
	 */
	public void setBar(BarData[] bars) {
		if (bars != null) {
			this.bars = bars;
		}
	}

	public void setHeight(float height) {
		this.chartHeight = height - 2;
	}

	public void setWidth(float width) {
		this.chartWidth = width - 2;
	}

	/**
	 * This is an inner (non-static) class, so each instance needs an enclosing BarChart, e.g.
	 * chart.new BarData(...).
	 */
	public class BarData {
		/**
		 * 所占尺寸比例
		 **/
		public float value;
		/**
		 * 柱颜色
		 **/
		public int color;
		/**
		 * 柱标签
		 **/
		public String label;

		public BarData(float value, int color, String label) {
			this.value = value;
			this.color = color;
			this.label = label;
		}

	}
}
