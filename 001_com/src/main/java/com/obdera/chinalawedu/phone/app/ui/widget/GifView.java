/*
 * Plays a GIF from a raw resource by decoding it into a Movie and redrawing it frame by frame.
 * setMovieResource decodes the GIF and resets the start time. onMeasure sizes the view to the GIF,
 * and onDraw picks the frame from elapsed time, scales the frame to fit and centres it. While the
 * view is visible, onDraw also schedules the next frame.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 raw 目录下 gif 动画的视图
 */
public class GifView extends View {

	/**
	 * Null before any resource is set or after decoding fails; onMeasure and onDraw then behave
	 * like an empty view.
	 */
	private Movie movie;
	/**
	 * Uptime of the first drawn frame; 0 means playback starts over on the next draw.
	 */
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要播放的 gif(raw 资源),从头开始播放
	 */
	public void setMovieResource(int rawRes) {
		InputStream in = getResources().openRawResource(rawRes);
		try {
			movie = Movie.decodeStream(in);
		} catch (RuntimeException e) {
			// 不是可解码的 gif 时不显示动画
			Log.e("GifView", "can not decode gif " + rawRes + ": " + e);
			movie = null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// ignore
			}
		}
		// Resetting the start makes a newly set GIF play from its first frame, and requestLayout
		// is needed because its size may differ from the previous one.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// A GIF can report a duration of 0, and 1000 ms is used instead so the modulo below never
		// divides by zero.
		if (duration <= 0) {
			duration = 1000;
		}
		// Elapsed time wraps around the loop, so 2500 ms into a 1000 ms GIF draws frame time 500.
		movie.setTime((int) ((now - movieStart) % duration));
		// One scale for both axes fits the whole frame, so a 100x50 GIF in a 300x300 view scales
		// by min(3, 6) = 3.
		float scale = Math.min((float) getWidth() / movie.width(),
				(float) getHeight() / movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		// Offsets are in scaled units: for that example x = (300/3 - 100)/2 = 0 and y = (300/3 -
		// 50)/2 = 25, which centres the GIF vertically.
		movie.draw(canvas, (getWidth() / scale - movie.width()) / 2,
				(getHeight() / scale - movie.height()) / 2);
		canvas.restore();
		// Only a visible view keeps asking for frames; otherwise the animation pauses until
		// something else invalidates it.
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
