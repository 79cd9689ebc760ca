/*
 * LinearLayout that passes each size change, after the default handling, to one listener, so
 * callers can react when the soft keyboard resizes the window.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * 去查找软件键盘的父容器
 */
public class SoftInputResizeLayout extends LinearLayout {
	public SoftInputResizeLayout(Context context) {
		super(context);
	}

	public SoftInputResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener only the default handling runs.
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChange(w, h, oldw, oldh);
		}
	}

	private SizeChangeListener sizeChangeListener;

	public interface SizeChangeListener {
		public void onSizeChange(int w, int h, int oldw, int oldh);
	}

	/**
	 * Replaces any earlier listener; null stops notifications.
	 */
	public void setOnSizeChangeListener(SizeChangeListener listener) {
		sizeChangeListener = listener;
	}
}
