/*
 * Circular progress view drawn as a ring with a text label in the middle. Each onDraw paints, in
 * order: a full background disc, a pie wedge of progress degrees starting at the top, a white disc
 * inset by strokeWidth that hides the wedge's middle and leaves a ring, and finally the label.
 * setProgress stores the value and posts a message to a ProgressHandler, which invalidates the
 * view on the looper it was built with. Text sizes scale with the view width recorded in the last
 * onDraw, against a 200-pixel reference.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.chinalawedu.phone.R;

/**
 * 圆形进度条<br/>
 **/
public class CircleProgressBar extends View {
	/**
	 * 下面文字色
	 **/
	private int downTextColor;
	/**
	 * 上面文字色
	 **/
	private int upTextColor;
	/**
	 * 进度条颜色
	 **/
	private int progressColor;
	/**
	 * 进度条背景色
	 **/
	private int progressBgColor;
	/**
	 * 下面整形线颜色
	 **/
	private int middleLineColor;
	/**
	 * 下面整形线宽度
	 **/
	private float middleLineWidth;

	/**
	 * 进度条宽度
	 **/
	private float strokeWidth;

	private Paint paint;
	/**
	 * 圆形进度框
	 **/
	private RectF arcRect;
	/**
	 * 控件宽度
	 **/
	private int viewWidth;
	/**
	 * 控件高度
	 **/
	private int viewHeight;
	/**
	 * 上面文字
	 **/
	private CharSequence upText;
	/**
	 * 下方文字大小
	 **/
	private float downTextSize;

	/**
	 * 进度
	 **/
	private int progress;

	private ProgressHandler handler;

	private Context context;

	public CircleProgressBar(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// drawBg shrinks arcRect, so it has to be reset to the full view bounds at the start of
		// every draw.
		arcRect.set(0, 0, viewWidth, viewHeight);
		this.drawProgressBg(canvas);
		this.drawProgress(canvas);
		this.drawBg(canvas);
		this.drawText(canvas);
	}

	public void setMiddleLineWidth(float middleLineWidth) {
		this.middleLineWidth = middleLineWidth;
	}

	public void setMiddleLineColor(String middleLineColor) {
		this.middleLineColor = Color.parseColor(middleLineColor);
	}

	public void setProgressBgColor(String progressBgColor) {
		this.progressBgColor = Color.parseColor(progressBgColor);
	}

	public void setProgressColor(String progressColor) {
		this.progressColor = Color.parseColor(progressColor);
	}

	public void setDownTextColor(String downTextColor) {
		this.downTextColor = Color.parseColor(downTextColor);
	}

	public CharSequence getUpText() {
		return upText;
	}

	/**
	 * The last character gets an absolute size in dip of 40/200 of viewWidth as recorded by the
	 * latest onDraw. With a 200px-wide view that is 40dip; before the first draw it is 0.
	 */
	public void setUpText(CharSequence upText) {
		SpannableStringBuilder style = new SpannableStringBuilder(upText);
		// Empty text gets no span, since there is no last character to size.
		if (upText.length() > 0) {
			style.setSpan(new AbsoluteSizeSpan(getFenTextSize(), true),
					upText.length() - 1, upText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		this.upText = style;
	}

	/**
	 * initDensity runs before any draw, while viewWidth is still 0, so the text sizes it computes
	 * are 0. Drawing uses getUpTextSize instead.
	 */
	private void init() {
		this.initDensity();
		// The handler binds to the creating thread's looper when that thread has one, otherwise to
		// the main looper; invalidate then runs on that looper's thread.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new ProgressHandler(this, looper);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				handler = new ProgressHandler(this, looper);
			} else {
				this.handler = null;
			}
		}
		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		this.arcRect = new RectF(0, 0, 0, 0);
		// This resource value replaces the strokeWidth of 12 set in initDensity.
		this.strokeWidth = context.getResources().getDimensionPixelSize(
				R.dimen.circleprogressbar_stroke_width);
	}

	/**
	 * 标准的进度条背景
	 * 
	 * @param canvas
	 */
	private void drawProgressBg(Canvas canvas) {
		paint.setColor(progressBgColor);
		// A start angle of -90 is twelve o'clock. useCenter true draws filled wedges, so the white
		// disc drawn later is what turns them into a ring.
		canvas.drawArc(arcRect, -90, 360, true, paint);
	}

	/**
	 * 进度条根据scope显示
	 * 
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		paint.setColor(progressColor);
		// Example: progress 270 sweeps three quarters of the circle clockwise from the top.
		canvas.drawArc(arcRect, -90, progress, true, paint);
	}

	/**
	 * 白色背景
	 * 
	 * @param canvas
	 */
	private void drawBg(Canvas canvas) {
		canvas.save();
		// The inner disc is shifted by strokeWidth and shrunk by twice that, so it stays
		// concentric and leaves a ring strokeWidth thick.
		canvas.translate(strokeWidth, strokeWidth);
		arcRect.set(0, 0, viewWidth - strokeWidth * 2, viewHeight - strokeWidth
				* 2);
		paint.setColor(Color.WHITE);
		canvas.drawArc(arcRect, -90, 360, true, paint);
		canvas.restore();
	}

	/**
	 * 文字
	 * 
	 * @param canvas
	 */
	private void drawText(Canvas canvas) {
		canvas.save();
		canvas.translate(viewWidth / 2, viewHeight / 2);

		// 文字
		paint.setColor(upTextColor);
		paint.setTextSize(getUpTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		float descent = paint.getFontMetrics().bottom;
		CharSequence text = getUpText();
		// Using the font's bottom metric as the offset lifts the baseline so the whole label sits
		// just above the centre.
		canvas.drawText(text, 0, text.length(), 0, 0 - descent, paint);
	}

	/**
	 * 根据控件大小确定字体
	 */
	private void initDensity() {
		upTextSize = viewWidth * 50 / 200;
		downTextSize = viewWidth * 20 / 200;
		downTextColor = Color.rgb(139, 139, 139);
		upTextColor = Color.rgb(47, 159, 216);
		progressColor = Color.rgb(47, 159, 216);
		strokeWidth = 12;
		upText = "";

		progressBgColor = Color.rgb(244, 244, 244);
		middleLineColor = Color.BLACK;
		middleLineWidth = 0.8f;
	}

	private float upTextSize;

	private float getDownTextSize() {
		return 18f * this.viewWidth / 200f;
	}

	private float getUpTextSize() {
		// Example: a 200px-wide view gives a 50px label, and a 400px-wide view gives 100px.
		return 50f * this.viewWidth / 200f;
	}

	private int getFenTextSize() {
		return (int) (40f * this.viewWidth / 200f);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Posting a message instead of calling invalidate directly lets callers set progress from
		// a thread other than the one the handler is bound to.
		this.handler.sendEmptyMessage(0);
	}

	/***********************************************************************************
	 * 消息
	 */
	private class ProgressHandler extends Handler {
		private CircleProgressBar owner;

		public ProgressHandler(CircleProgressBar owner, Looper looper) {
			super(looper);
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				owner.invalidate();
				break;
			}
		}
	}
}
