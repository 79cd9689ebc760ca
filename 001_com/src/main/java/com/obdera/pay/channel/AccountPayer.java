/*
 * Pays from the account balance through AccountPayService. Every outcome, whether success, cancel
 * or failure, is reported as the single onAccountPayFinish, so the page cannot tell the outcomes
 * apart from this callback.
 */
package com.obdera.pay.channel;

import com.obdera.chinaacc.phone.shopping.request.AccountPayRequest;
import com.obdera.pay.PayTask;
import com.obdera.pay.billing.AccountPayService;

/**
 * 余额支付：付款后（成功与否）通知页面重新载入订单
 */
public class AccountPayer {

	public interface OnAccountPayListener {
		void onAccountPayFinish();
	}

	private final AccountPayRequest request;
	private OnAccountPayListener listener;

	public AccountPayer(AccountPayRequest request) {
		this.request = request;
	}

	public void setListener(OnAccountPayListener listener) {
		this.listener = listener;
	}

	public void start() {
		PayTask.OnPayListener done = new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess() {
				listener.onAccountPayFinish();
			}

			@Override
			public void onPayCancel() {
				listener.onAccountPayFinish();
			}

			@Override
			public void onPayFail() {
				listener.onAccountPayFinish();
			}
		};
		// The request's uid takes PayTask's order-number slot and money is null, so the balance
		// service gets no amount from this call.
		new PayTask(new AccountPayService(), request.getUid(), null, done).start();
	}
}
