/*
 * Report part that puts a fixed-height BarChart under the label and fills it with two bars,
 * mastered and unmastered, each as a fraction of their sum.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 红绿柱：已掌握（绿）与未掌握（红）知识点的比例
 */
public class RedGreenBarsView extends ReportPartView {
	private final BarChart chart;

	public RedGreenBarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		chart = new BarChart(context);
		// The chart height is 120 dp converted to pixels through the screen density.
		addView(chart, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (120 * getResources().getDisplayMetrics().density)));
	}

	@Override
	protected void show(JSONObject reply) {
		int mastered = reply.optInt("mastered"), unmastered = reply.optInt("unmastered");
		// At least 1 so the fractions below never divide by zero; with 0 and 0 both bars get 0.
		int total = Math.max(1, mastered + unmastered);
		// Example: 6 mastered and 2 unmastered give fractions 0.75 and 0.25, labelled "6" and "2".
		chart.setBar(new BarChart.BarData[] {
				chart.new BarData(mastered / (float) total, Color.parseColor("#33cc66"), String.valueOf(mastered)),
				chart.new BarData(unmastered / (float) total, Color.parseColor("#ff3333"), String.valueOf(unmastered)) });
		chart.invalidate();
		textView.setText("已掌握 " + mastered + " 个知识点，未掌握 " + unmastered + " 个");
	}
}
