/*
 * Wraps a PayTask built at construction; start only launches it. A successful payment becomes
 * onRechargeSuccess, while both cancel and failure become onRechargeCancel, so the listener sees
 * no separate failure case.
 */
package com.obdera.pay.recharge;

import com.obdera.pay.PayTask;
import com.obdera.pay.billing.BillingService;

/**
 * 用学习卡支付订单: 学习卡服务收款后 onRechargeSuccess,否则 onRechargeCancel
 */
public class CardRecharge {

	public interface OnRechargeListener {
		void onRechargeSuccess();

		void onRechargeCancel();
	}

	private final PayTask task;

	public CardRecharge(BillingService service, String orderNo, String money, final OnRechargeListener listener) {
		task = new PayTask(service, orderNo, money, new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess() {
				listener.onRechargeSuccess();
			}

			@Override
			public void onPayCancel() {
				listener.onRechargeCancel();
			}

			@Override
			public void onPayFail() {
				listener.onRechargeCancel();
			}
		});
	}

	public void start() {
		task.start();
	}
}
