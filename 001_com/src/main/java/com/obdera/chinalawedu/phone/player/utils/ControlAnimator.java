/*
 * Slides the title bar, tool bar and control bar in or out together. init must supply the three
 * layouts first; show and hide then call slide on each with its own direction, and slide both
 * animates the view and sets its final visibility.
 */
package com.obdera.chinalawedu.phone.player.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 控制条的显示和隐藏动画：标题栏从上方、工具条从右侧、控制条从下方滑入滑出。
 */
public class ControlAnimator {
	/**
	 * Length of every slide, in milliseconds.
	 */
	private static final long DURATION = 250L;
	private RelativeLayout titleLayout;
	private LinearLayout toolsLayout;
	private LinearLayout controlLayout;

	public ControlAnimator() {
	}

	/**
	 * Must run before show or hide; until then each layout is null and slide returns at once.
	 */
	public void init(RelativeLayout titleLayout, LinearLayout toolsLayout, LinearLayout controlLayout) {
		this.titleLayout = titleLayout;
		this.toolsLayout = toolsLayout;
		this.controlLayout = controlLayout;
	}

	public void show() {
		slide(titleLayout, 0f, -1f, true);
		slide(toolsLayout, 1f, 0f, true);
		slide(controlLayout, 0f, 1f, true);
	}

	public void hide() {
		slide(titleLayout, 0f, -1f, false);
		slide(toolsLayout, 1f, 0f, false);
		slide(controlLayout, 0f, 1f, false);
	}

	/**
	 * @param dx 隐藏时的水平位移（自身宽度的倍数）
	 * @param dy 隐藏时的垂直位移（自身高度的倍数）
	 */
	private void slide(final View view, float dx, float dy, final boolean show) {
		if (view == null) {
			return;
		}
		// A view already in the target state is left alone, so repeated show or hide calls don't
		// replay the animation.
		if (show == (view.getVisibility() == View.VISIBLE)) {
			return;
		}
		// Offsets are fractions of the view's own size. For the title bar, dy = -1: showing moves
		// it from one full height above its place to 0, and hiding moves it from 0 to one height
		// above.
		TranslateAnimation animation = show
				? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0f)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dx,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dy);
		animation.setDuration(DURATION);
		// Visibility changes before the animation starts; a parent still draws a child whose
		// animation is running, so a hidden view is seen sliding out.
		view.setVisibility(show ? View.VISIBLE : View.GONE);
		view.startAnimation(animation);
	}
}
