/*
 * Centred spinner with a line of text, hidden at first. showLoading and hideLoading toggle it, and
 * setRetryListener makes the whole view clickable.
 */
package com.obdera.chinalawedu.phone.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面中间的"加载中"提示：转圈加一行文字；点一下可以重试（设了重试监听时）
 */
public class LoadingView extends LinearLayout {
	private final TextView textView;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText("正在加载...");
		addView(textView);
		// Starts hidden, so adding it to a layout shows nothing until showLoading is called.
		setVisibility(GONE);
	}

	public void setLoadingText(String text) {
		textView.setText(text);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}

	public void setRetryListener(View.OnClickListener listener) {
		// The listener is on the whole view, so a tap anywhere on it counts, even while loading is
		// still showing.
		setOnClickListener(listener);
	}
}
