package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.pay.billing.AliPayService;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service that cannot be had
 * here. A link is an H5 payment when it goes to an Alipay cashier page (host ending in "alipay.com");
 * paying goes through the billing stand-in {@link AliPayService}, which answers unpaid unless a test set it.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Order info of an Alipay H5 payment link, or "" when the link is no payment. */
	public String fetchOrderInfoFromH5PayUrl(String url) {
		if (url == null) {
			return "";
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
			return "";
		}
		String query = uri.getEncodedQuery();
		return query == null ? url : query;
	}

	/** Pays the order; unpaid gives an empty return URL. */
	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		boolean paid = new AliPayService().pay(orderInfo, null);
		String returnUrl = "";
		if (paid) {
			String r = Uri.parse("?" + orderInfo).getQueryParameter("return_url");
			returnUrl = r == null ? "" : r;
		}
		return new H5PayResultModel(paid ? "9000" : "6001", returnUrl);
	}
}
