/*
 * Drives payment from an order page: startPay reads the clicked view's tag, picks a billing
 * service and runs it. verify later asks the most recently used service whether the order is paid.
 * The Activity itself is the listener. It is cast to PayTask.OnPayListener,
 * CardRecharge.OnRechargeListener or OnVerifyListener as each path needs, so it must implement
 * whichever interfaces its tags lead to, or the cast throws ClassCastException.
 */
package com.obdera.pay.controller;

import android.app.Activity;
import android.view.View;

import com.obdera.pay.PayTask;
import com.obdera.pay.billing.AccountPayService;
import com.obdera.pay.billing.AliPayService;
import com.obdera.pay.billing.BillingService;
import com.obdera.pay.billing.CardPayService;
import com.obdera.pay.billing.UnionPayService;
import com.obdera.pay.billing.WxPayService;
import com.obdera.pay.recharge.CardRecharge;

/**
 * 订单页面的支付: 按所点按钮的 tag("account" "alipay" "unionpay" "wxpay" "cardchange")选支付服务,
 * 结果交给页面(页面实现 PayTask.OnPayListener、OnVerifyListener、CardRecharge.OnRechargeListener)。
 */
public class PayController {

	public interface OnVerifyListener {
		void onVerifySuccess();

		void onVerifyFail();
	}

	private final Activity activity;
	private final String orderNo;
	private final String money;
	/** 最近一次支付所用的服务,verify 向它查询 */
	private BillingService lastService;

	public PayController(Activity activity, String orderNo, String money) {
		this.activity = activity;
		this.orderNo = orderNo;
		this.money = money;
	}

	public void startPay(View v) {
		// String.valueOf turns a missing tag into "null", which matches no branch, so the click is
		// ignored and lastService keeps its previous value.
		String type = String.valueOf(v.getTag());
		if ("cardchange".equals(type)) {
			lastService = new CardPayService();
			// The card path reports through OnRechargeListener instead of OnPayListener and
			// returns early so the PayTask below is not also started.
			new CardRecharge(lastService, orderNo, money, (CardRecharge.OnRechargeListener) activity).start();
			return;
		}
		if ("account".equals(type)) {
			lastService = new AccountPayService();
		} else if ("alipay".equals(type)) {
			lastService = new AliPayService();
		} else if ("unionpay".equals(type)) {
			lastService = new UnionPayService();
		} else if ("wxpay".equals(type)) {
			lastService = new WxPayService();
		} else {
			return;
		}
		new PayTask(lastService, orderNo, money, (PayTask.OnPayListener) activity).start();
	}

	/** 向最近一次支付的服务确认订单已支付 */
	public void verify() {
		final OnVerifyListener listener = (OnVerifyListener) activity;
		// Without an earlier startPay there is nothing to ask, so verify fails at once on the
		// calling thread instead of posting.
		if (lastService == null) {
			listener.onVerifyFail();
			return;
		}
		new PayQuery(lastService, orderNo, new PayQuery.OnQueryListener() {
			@Override
			public void onQuerySuccess() {
				listener.onVerifySuccess();
			}

			@Override
			public void onQueryFail() {
				listener.onVerifyFail();
			}
		}).start();
	}
}
