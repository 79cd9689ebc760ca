/*
 * Report part that draws a pie of correct, wrong and undone question counts below its label;
 * show() stores the three counts and invalidates, and onDraw() splits 360 degrees among them in
 * that order, starting at the top.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.json.JSONObject;

/**
 * 三色圆：答对（绿）、答错（红）、未做（灰）题数的比例
 */
public class ThreeColorCircleView extends ReportPartView {
	/**
	 * Same index order as counts: right, wrong, undone.
	 */
	private static final int[] COLORS = { Color.parseColor("#33cc66"), Color.parseColor("#ff3333"),
			Color.parseColor("#cccccc") };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] counts = new int[3];

	public ThreeColorCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void show(JSONObject reply) {
		counts[0] = reply.optInt("right");
		counts[1] = reply.optInt("wrong");
		counts[2] = reply.optInt("undone");
		textView.setText("答对 " + counts[0] + "  答错 " + counts[1] + "  未做 " + counts[2]);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int total = counts[0] + counts[1] + counts[2];
		// The pie is a square placed under the label, so its side is the smaller of the width and
		// the height left below the text.
		float size = Math.min(getWidth(), getHeight() - textView.getHeight());
		// Nothing is drawn before any counts arrive or while the view has no room below the label.
		if (total == 0 || size <= 0) {
			return;
		}
		RectF oval = new RectF((getWidth() - size) / 2, textView.getHeight(), (getWidth() + size) / 2,
				textView.getHeight() + size);
		float start = -90;
		for (int i = 0; i < 3; i++) {
			// Example: counts 3, 1, 0 give sweeps of 270, 90 and 0 degrees, beginning at -90, the
			// top of the circle.
			float sweep = 360f * counts[i] / total;
			paint.setColor(COLORS[i]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
