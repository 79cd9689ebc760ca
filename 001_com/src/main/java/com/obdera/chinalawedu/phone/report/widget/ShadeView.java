/*
 * Report part that shades the left part of the view in proportion to the answer accuracy, right
 * divided by right plus wrong, and clears the shade when there is no report.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.json.JSONObject;

/**
 * 阴影条：做题正确率（答对 / 已做），阴影宽度按比例
 */
public class ShadeView extends ReportPartView {
	private final Paint paint = new Paint();
	private float ratio;

	public ShadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.parseColor("#552f9fd8"));
	}

	@Override
	protected void show(JSONObject reply) {
		int done = reply.optInt("right") + reply.optInt("wrong");
		// Example: right 3 and wrong 1 give 0.75, shown as 75%; with nothing done the ratio is 0.
		ratio = done == 0 ? 0 : reply.optInt("right") / (float) done;
		textView.setText("正确率 " + Math.round(ratio * 100) + "%");
		invalidate();
	}

	@Override
	protected void showEmpty() {
		// Reset so the shade from an earlier report is not left drawn under the no-data text.
		ratio = 0;
		super.showEmpty();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), paint);
	}
}
