/*
 * Ties the loading animation to WebView page events: showLoading when a page starts, and
 * hideLoading when it finishes or reports an error, so a failed load does not leave the animation
 * running.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 检测页加载时显示加载动画，加载完（或出错）时收起
 */
class NetWorkWebViewClient extends WebViewClient {
	private final NetWorkActivity activity;

	NetWorkWebViewClient(NetWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.hideLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.hideLoading();
	}
}
