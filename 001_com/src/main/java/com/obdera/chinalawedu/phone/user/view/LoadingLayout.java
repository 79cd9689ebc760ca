/*
 * A centred vertical LinearLayout built in code, with a ProgressBar at child index 0 and a
 * TextView at index 1. The show and start variants end in VISIBLE and the hide and stop variants
 * end in GONE. The text setters reach the label through getChildAt(1).
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 加载中视图: 转圈和"正在加载"文字
 */
public class LoadingLayout extends LinearLayout {

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 盖住下面的内容,加载时不能点击
		setClickable(true);
		// The ProgressBar is added first, so the label is child 1, which the text setters cast.
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.title_loading);
		addView(text);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	/** 同 showLoading */
	public void startLoading() {
		showLoading();
	}

	/** 同 showLoading */
	public void show() {
		showLoading();
	}

	/** 同 hideLoading */
	public void hide() {
		hideLoading();
	}

	/** 同 hideLoading */
	public void stopLoading() {
		hideLoading();
	}

	/** 同 hideLoading */
	public void stop() {
		hideLoading();
	}

	public void hideLoading() {
		// GONE, so the hidden layout takes no space in its parent.
		setVisibility(GONE);
	}

	/** 文字上方的图片(选课中心) */
	public void setLoadImage(int resId) {
		((TextView) getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * Replaces the loading label, e.g. with a resource id that names a different message.
	 */
	public void setLoadText(int resId) {
		((TextView) getChildAt(1)).setText(resId);
	}

	public void setLoadText(String text) {
		((TextView) getChildAt(1)).setText(text);
	}
}
