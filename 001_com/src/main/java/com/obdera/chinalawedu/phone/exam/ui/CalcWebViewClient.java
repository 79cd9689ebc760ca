/*
 * Keeps navigation of the calculator page inside the WebView. It mirrors the load state into
 * CalcActivity.loadingFlag, setting it when a page starts and clearing it when the page finishes.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 计算器页面：链接在本页内打开，记下是否正在加载
 */
class CalcWebViewClient extends WebViewClient {
	private final CalcActivity activity;

	CalcWebViewClient(CalcActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true stops the system from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingFlag = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingFlag = false;
	}
}
