/*
 * Immutable payment order of session id, order id and amount. getUrl passes them with the context
 * to ShoppingApi.buildUnionPayUrl, so every call rebuilds the URL from the same values.
 */
package com.obdera.chinaacc.phone.shopping.request;

import android.content.Context;

import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;

/**
 * 银联支付的订单：用户 sid、订单号、金额；getUrl 是银联下单的地址
 */
public class UnionPayRequest {

	private final Context context;
	private final String sid;
	private final String orderId;
	private final String money;

	public UnionPayRequest(Context context, String sid, String orderId, String money) {
		this.context = context;
		this.sid = sid;
		this.orderId = orderId;
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public String getUrl() {
		return ShoppingApi.buildUnionPayUrl(sid, orderId, money, context);
	}
}
