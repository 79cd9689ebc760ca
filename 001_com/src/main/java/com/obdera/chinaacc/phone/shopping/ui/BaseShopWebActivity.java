/*
 * Lays out a shop web page in code rather than from a layout file: a back TextView on top and a
 * WebView filling the rest, with JavaScript and DOM storage turned on. The WebView is kept both in
 * the inherited webView and in shopWebView. loadUrl runs every address through UrlUtil.formatUrl
 * before loading it.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.util.UrlUtil;

/**
 * 选课中心的网页（订单页面）：上面一个返回按钮，下面是网页；子类给出地址、JS 对象和返回按钮的处理
 */
public abstract class BaseShopWebActivity extends BaseWebActivity {

	protected WebView shopWebView;
	protected View backButton;

	@Override
	protected void initContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView back = new TextView(this);
		back.setText("返回");
		backButton = back;
		root.addView(back);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient makes link navigation load inside this WebView instead of being
		// passed to another app.
		webView.setWebViewClient(new WebViewClient());
		shopWebView = webView;
		// A height of 0 with weight 1 gives the WebView all the height left under the back button.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void loadUrl(WebView webView, String url) {
		webView.loadUrl(UrlUtil.formatUrl(url));
	}
}
