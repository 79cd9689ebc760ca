/*
 * Hosts the installment-payment web page for one order. initData reads the amount from the
 * "orderMoneyStr" extra, and getPageUrl combines it with the user id into the page URL. The page
 * reports back through the object it sees as "JavaScriptInterface", and a reported success clears
 * the cart and closes the screen.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.chinaacc.phone.shopping.util.CartHelper;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

/**
 * 分期服务购课
 */
public class FQPayWebActivity extends BaseWebActivity {
	String orderMoney = "";

	@Override
	protected void initData() {
		super.initData();
		orderMoney = getIntent().getStringExtra("orderMoneyStr");
	}

	@Override
	public void initWebView() {
		// 通过addJavascriptInterface()将Java对象映射到JS对象
		// 参数1：Java对象
		// 参数2：Javascript对象名
		this.webView.addJavascriptInterface(new JavaScriptInterface(),
				"JavaScriptInterface");
	}

	@Override
	public String getPageUrl() {
		return ShoppingApi.buildInstallmentUrl(mContext, AppConfig.getUid(), orderMoney);
	}

	@Override
	public void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}

	public class JavaScriptInterface {

		@JavascriptInterface
		public void fqPayFinished(String result) {
			Logger.debug("request", result);
			// Only the exact string "ok" counts as success. Any other result, including null or
			// empty, leaves the cart and the page as they are.
			if (StringUtil.isNotNull(result) && "ok".equals(result)) {
				// 清空购物车
				CartHelper.clearCart(FQPayWebActivity.this);
				FQPayWebActivity.this.finish();
			}
		}

	}
}
