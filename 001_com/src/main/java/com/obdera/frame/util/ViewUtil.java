/*
 * Holds screen metrics read once at class load, and offers helpers that find the content root or
 * enlarge a view's touch area through its parent's TouchDelegate.
 */
package com.obdera.frame.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面工具
 */
public class ViewUtil {

	/** 屏幕宽高（像素）和密度 */
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	static {
		// The system display metrics are read once, when the class loads, so these fields do not
		// follow later rotation or size changes.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	/**
	 * 扩大控件的点击范围（像素），交给父控件的 TouchDelegate；要等布局完成，所以 post 执行
	 */
	public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
			final int right) {
		// A view not yet attached, or whose parent is not a View, is left unchanged.
		if (view == null || !(view.getParent() instanceof View)) {
			return;
		}
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				// getHitRect gives the view's box in the parent's coordinates, which is what
				// TouchDelegate expects. Growing it by 10 on each side turns a 40x40 box at (0,0)
				// into (-10,-10)-(50,50).
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A parent holds one TouchDelegate, so enlarging a second child of the same parent
				// replaces the first child's delegate.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	/** 同 expandTouchArea */
	public static void expandClickArea(View view, int top, int bottom, int left, int right) {
		expandTouchArea(view, top, bottom, left, right);
	}

	/** 页面 setContentView 设进去的根控件 */
	public static View getContentView(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Gives null when the content frame is missing or setContentView has not run yet.
		return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	/** 同 expandTouchArea */
	public static void enlargeTouchArea(View view, int top, int bottom, int left, int right) {
		expandTouchArea(view, top, bottom, left, right);
	}
}
