/*
 * Page script calls goToCustomerService, exposed by @JavascriptInterface. It forwards to
 * AccountNavigator, so nothing opens when no navigator is registered.
 */
package com.obdera.web.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * X5WebActivity 给网页的 JS 对象 "JavaScriptInterface"
 */
public class WebJsInterface extends JsBridge {

	private final Context context;

	public WebJsInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void goToCustomerService() {
		AccountNavigator.openCustomerService(context);
	}
}
