/*
 * Gives a second path to hideLoading besides onPageFinished: any progress report of 100 or more
 * hides the loading animation, and lower values are ignored.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 检测页加载到 100% 时收起加载动画（有的页面不回调 onPageFinished）
 */
class NetWorkChromeClient extends WebChromeClient {
	private final NetWorkActivity activity;

	NetWorkChromeClient(NetWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100) {
			activity.hideLoading();
		}
	}
}
