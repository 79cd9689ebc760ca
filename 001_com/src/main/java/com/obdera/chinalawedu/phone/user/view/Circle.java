/*
 * Custom view that fills its whole area with one solid oval in fillColor. It recomputes the bounds
 * from the current size on every draw, so the oval follows layout changes.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View  {
	protected Paint  paint;
	protected int height;
	protected float strokeWidth = 30;
	protected  int fillColor = Color.parseColor("#D7DCE1");
	protected int width;
	protected RectF bounds;
	
	public static int defaultColor = Color.parseColor("#DBD9D9");
	
	public Circle(Context context) {
		super(context);
		this.initPaint();
	}

	public Circle(Context context, AttributeSet attr) {
		super(context, attr);
		this.initPaint();
	}

	public Circle(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.initPaint();
	}
	
	protected void initPaint() {
		this.paint = new Paint();
		
		this.paint.setAntiAlias(true);
		
		this.bounds = new RectF(0, 0, 0, 0);
	}
	
	public void setStrokeWidth(float newValue) {
		this.strokeWidth = newValue;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		this.fillColor = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		this.width =  this.getWidth();
		this.height = this.getHeight();

		this.bounds.set(0, 0, this.width, this.height);
		
		this.paint.setColor(this.fillColor);
		// A full 360-degree sweep that includes the center draws a filled oval, which is a circle
		// only when the view is square.
		canvas.drawArc(this.bounds, -90, 360, true, this.paint);
		
		
	}
	

	
}
