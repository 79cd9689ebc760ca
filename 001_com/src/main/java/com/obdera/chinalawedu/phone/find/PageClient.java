/*
 * WebViewClient that loads each clicked link in the same WebView. It returns true so the system
 * does not hand the URL to another app.
 */
package com.obdera.chinalawedu.phone.find;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 网页里的链接在本页打开 */
class PageClient extends WebViewClient {

	private final WebActivity activity;

	PageClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
