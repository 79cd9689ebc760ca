/*
 * Pays with the user's study card by running a PayTask over CardPayService and mapping its
 * callbacks to OnStudyCardPayListener. Success stays success, while cancel and failure both become
 * onCardPayFail.
 */
package com.obdera.pay;

import android.app.Activity;

import com.obdera.chinaacc.phone.shopping.request.StudyCardPayRequest;
import com.obdera.pay.billing.CardPayService;

/**
 * 学习卡支付：用户的学习卡付款，结果在主线程交给页面
 */
public class StudyCardPayer {

	public interface OnStudyCardPayListener {
		void onCardPayFail();

		void onCardPaySuccess();
	}

	private OnStudyCardPayListener listener;

	public StudyCardPayer(Activity activity, StudyCardPayRequest request) {
	}

	public void setListener(OnStudyCardPayListener listener) {
		this.listener = listener;
	}

	public void pay(String uid, String userName) {
		// The uid goes into PayTask's order-number slot with null money, and the listener field is
		// read only when the result posts back, so setListener must have run by then.
		new PayTask(new CardPayService(), uid, null, new PayTask.OnPayListener() {
			@Override
			public void onPaySuccess() {
				listener.onCardPaySuccess();
			}

			@Override
			public void onPayCancel() {
				listener.onCardPayFail();
			}

			@Override
			public void onPayFail() {
				listener.onCardPayFail();
			}
		}).start();
	}
}
