/*
 * Feeds WebView load progress into the activity's progress bar. The bar is hidden once progress
 * reaches 100 and shown for any lower value.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 加载进度显示在进度条上, 加载完隐藏 */
class ChromeClient extends WebChromeClient {

	private final WebActivity activity;

	ChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
