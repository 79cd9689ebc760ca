/*
 * Report part that draws mastery as a bar: show() turns the mastered and unmastered counts from
 * the reply into a percentage, setUpView() clamps it, sets the label and invalidates, and onDraw()
 * paints the bar from the stored value.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.json.JSONObject;

/**
 * 熟练度：已掌握知识点占全部知识点的百分比，画成一条进度
 */
public class ProficiencyView extends ReportPartView {
	private final Paint paint = new Paint();
	private float value;

	public ProficiencyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.parseColor("#ff9900"));
	}

	/** 熟练度 0-100 */
	public void setUpView(float value) {
		// Clamped to 0-100 so the bar never grows past the view width or below zero; for example
		// 120 becomes 100.
		this.value = Math.max(0, Math.min(100, value));
		textView.setText("熟练度 " + Math.round(this.value) + "%");
		invalidate();
	}

	@Override
	protected void show(JSONObject reply) {
		int mastered = reply.optInt("mastered"), all = mastered + reply.optInt("unmastered");
		// Example: mastered 3 and unmastered 1 give 3 * 100 / 4 = 75; both zero give 0 instead of
		// a division by zero.
		setUpView(all == 0 ? 0 : mastered * 100f / all);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An 8-pixel strip along the bottom edge, as wide as value percent of the view width.
		canvas.drawRect(0, getHeight() - 8, getWidth() * value / 100f, getHeight(), paint);
	}
}
