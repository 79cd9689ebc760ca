/*
 * Runs one billing call off the main thread and reports the result there. start spawns a thread
 * that calls service.pay with the order number and money. It then posts the boolean result to the
 * main looper, where true becomes onPaySuccess and false onPayFail. onPayCancel is part of the
 * interface, but start calls only the other two.
 */
package com.obdera.pay;

import android.os.Handler;
import android.os.Looper;

import com.obdera.pay.billing.BillingService;

/**
 * 一次支付: 在后台线程调用支付服务,结果在主线程交给 OnPayListener
 */
public class PayTask {

	public interface OnPayListener {
		void onPaySuccess();

		void onPayCancel();

		void onPayFail();
	}

	private final BillingService service;
	private final String orderNo;
	private final String money;
	private final OnPayListener listener;

	public PayTask(BillingService service, String orderNo, String money, OnPayListener listener) {
		this.service = service;
		this.orderNo = orderNo;
		this.money = money;
		this.listener = listener;
	}

	public void start() {
		// The Handler is built on the main looper rather than the calling thread's, so start can
		// be called from any thread and the listener still runs on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = service.pay(orderNo, money);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							listener.onPaySuccess();
						} else {
							listener.onPayFail();
						}
					}
				});
			}
		}).start();
	}
}
