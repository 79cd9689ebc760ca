/*
 * Runs a UnionPay payment and its later confirmation over one shared UnionPayService. start pays
 * via PayTask; verify uses PayQuery to ask the same service whether the request's URL has been
 * paid. Both report only onUnionPaySuccess or onUnionPayFail on the main thread, with cancel
 * folded into failure.
 */
package com.obdera.pay.channel;

import android.app.Activity;

import com.obdera.chinaacc.phone.shopping.request.UnionPayRequest;
import com.obdera.pay.PayTask;
import com.obdera.pay.billing.UnionPayService;
import com.obdera.pay.controller.PayQuery;

/**
 * 银联支付：start 付款，verify 向银联服务确认订单已付；结果在主线程交给页面
 */
public class UnionPayer {

	public interface OnUnionPayListener {
		void onUnionPayFail();

		void onUnionPaySuccess();
	}

	private final UnionPayRequest request;
	/**
	 * One service instance per payer, so verify queries the same object that start paid through.
	 */
	private final UnionPayService service = new UnionPayService();
	private OnUnionPayListener listener;

	public UnionPayer(Activity activity, UnionPayRequest request) {
		this.request = request;
	}

	public void setListener(OnUnionPayListener listener) {
		this.listener = listener;
	}

	public void start() {
		new PayTask(service, request.getUrl(), request.getMoney(), new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess() {
				listener.onUnionPaySuccess();
			}

			@Override
			public void onPayCancel() {
				listener.onUnionPayFail();
			}

			@Override
			public void onPayFail() {
				listener.onUnionPayFail();
			}
		}).start();
	}

	public void verify() {
		// verify can run without start; it passes the same URL that start uses as order number.
		new PayQuery(service, request.getUrl(), new PayQuery.OnQueryListener() {
			@Override
			public void onQuerySuccess() {
				listener.onUnionPaySuccess();
			}

			@Override
			public void onQueryFail() {
				listener.onUnionPayFail();
			}
		}).start();
	}
}
