/*
 * Starts an Alipay payment from an AliPayRequest. start runs a PayTask over AliPayService with the
 * request's URL as order number and its money. It forwards success, cancel and failure to the
 * page's OnAliPayListener on the main thread.
 */
package com.obdera.pay.alipay;

import android.app.Activity;

import com.obdera.chinaacc.phone.shopping.request.AliPayRequest;
import com.obdera.pay.PayTask;
import com.obdera.pay.billing.AliPayService;

/**
 * 支付宝支付：把订单（签名地址和金额）交给支付宝服务，结果在主线程交给页面
 */
public class AliPayer {

	public interface OnAliPayListener {
		void onPaySuccess();

		void onPayFail();

		void onPayCancel();

		void onPayError();
	}

	private final AliPayRequest request;
	private OnAliPayListener listener;

	public AliPayer(Activity activity, AliPayRequest request) {
		this.request = request;
	}

	public void setListener(OnAliPayListener listener) {
		this.listener = listener;
	}

	public void start() {
		// URL and money are read when start is called, but the listener field only when the result
		// arrives, so setListener may follow start as long as it comes before the payment
		// finishes.
		new PayTask(new AliPayService(), request.getUrl(), request.getMoney(), new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess() {
				listener.onPaySuccess();
			}

			@Override
			public void onPayCancel() {
				listener.onPayCancel();
			}

			@Override
			public void onPayFail() {
				listener.onPayFail();
			}
		}).start();
	}
}
