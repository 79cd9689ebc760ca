/*
 * Asks a billing service on a background thread whether an order is paid, then posts the answer to
 * the main looper. There, true becomes onQuerySuccess and false onQueryFail. Each start makes one
 * new thread and one query; PayController and UnionPayer use it for their verify step.
 */
package com.obdera.pay.controller;

import android.os.Handler;
import android.os.Looper;

import com.obdera.pay.billing.BillingService;

/**
 * 向支付服务查询订单是否已支付,结果在主线程交给 OnQueryListener
 */
public class PayQuery {

	public interface OnQueryListener {
		void onQuerySuccess();

		void onQueryFail();
	}

	private final BillingService service;
	private final String orderNo;
	private final OnQueryListener listener;

	public PayQuery(BillingService service, String orderNo, OnQueryListener listener) {
		this.service = service;
		this.orderNo = orderNo;
		this.listener = listener;
	}

	public void start() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query runs on the worker thread so a slow answer does not block the UI; only
				// the boolean crosses back to the main thread.
				final boolean paid = service.query(orderNo);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							listener.onQuerySuccess();
						} else {
							listener.onQueryFail();
						}
					}
				});
			}
		}).start();
	}
}
