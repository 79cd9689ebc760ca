/*
 * Shows one full-screen WebView with JavaScript and DOM storage on. loadData first lets the
 * subclass set up the view in initWebView, then passes it the address from getPageUrl to load in
 * loadUrl.
 */
package com.obdera.frame.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 整页网页的基类：子类给出地址（getPageUrl）、加上 JS 对象（initWebView）并决定怎样加载（loadUrl）
 */
public abstract class BaseWebActivity extends BaseActivity {

	protected WebView webView;

	@Override
	protected void initContentView() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面里的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void loadData() {
		initWebView();
		loadUrl(webView, getPageUrl());
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the activity only when there is no history
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	public abstract void initWebView();

	public abstract String getPageUrl();

	public abstract void loadUrl(WebView webView, String url);
}
