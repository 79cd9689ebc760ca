/*
 * An X5 WebView whose two constructors both call initSettings, so JavaScript and DOM storage are
 * on whether the view is created in code or from layout XML.
 */
package com.obdera.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核的 WebView，打开 JavaScript 和存储
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
		initSettings();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
