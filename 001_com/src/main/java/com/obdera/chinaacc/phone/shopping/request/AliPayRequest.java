/*
 * Immutable payment order of amount, installment count and type, with 0 for a plain payment and 1
 * for installments. getUrl hands these values to ShoppingApi.buildOrderUrl together with the
 * constant 2.
 */
package com.obdera.chinaacc.phone.shopping.request;

import android.content.Context;

import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;

/**
 * 支付宝支付的订单：金额、花呗分期数；type 0 普通支付，1 花呗分期。getUrl 是取支付签名的地址
 */
public class AliPayRequest {

	private final Context context;
	private final String hbFqNum;
	private final String money;
	private final int type;

	public AliPayRequest(Context context, String hbFqNum, String money, int type) {
		this.context = context;
		this.hbFqNum = hbFqNum;
		this.money = money;
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	/** 签名请求地址（支付宝 sdk 的参数，花呗分期带分期数） */
	public String getUrl() {
		// Rebuilt from the stored fields on every call rather than cached.
		return ShoppingApi.buildOrderUrl(context, type, money, 2, hbFqNum);
	}
}
