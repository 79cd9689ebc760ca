/*
 * Centers a title by giving it equal left and right margins, sized to the wider side button plus
 * the parent's horizontal padding. It runs as a global layout listener and removes itself after
 * the first pass, so later layouts keep the first margins.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 标题居中：左右两边取较宽的一边作标题两侧的边距（只在第一次布局后做一次）
 */
class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TextView leftView;
	private final TextView rightView;
	private final TextView titleView;

	/** 右边按钮的宽度按左边的算 */
	TitleLayoutListener(Activity activity, TextView leftView, TextView titleView) {
		this(activity, leftView, leftView, titleView);
	}

	TitleLayoutListener(Activity activity, TextView leftView, TextView rightView, TextView titleView) {
		this.leftView = leftView;
		this.rightView = rightView;
		this.titleView = titleView;
	}

	@Override
	public void onGlobalLayout() {
		View parent = (View) leftView.getParent();
		// Measured widths exist only after layout; for example, left 120, right 80 and parent
		// padding 16 plus 16 give max(152, 112) = 152 on each side.
		int left = leftView.getMeasuredWidth() + parent.getPaddingLeft() + parent.getPaddingRight();
		int right = rightView.getMeasuredWidth() + parent.getPaddingLeft() + parent.getPaddingRight();
		int padding = Math.max(left, right);
		if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			titleView.setLayoutParams(lp);
		}
		titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
