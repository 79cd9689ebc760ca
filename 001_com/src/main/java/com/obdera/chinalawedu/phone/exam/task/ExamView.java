/*
 * A WebView subclass that adds no behaviour. Its two constructors let it be created in code or
 * inflated from a layout.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示题库页面（计算器等本地网页）的 WebView
 */
public class ExamView extends WebView {

	public ExamView(Context context) {
		super(context);
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
