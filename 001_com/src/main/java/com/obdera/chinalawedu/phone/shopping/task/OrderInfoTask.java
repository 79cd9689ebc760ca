/*
 * Runs an OrderParser request and passes the OrderInfo, or the error, to its own Callback. That
 * Callback's failure method is onFailure, not the onFail that CallbackTask uses.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.parser.OrderParser;
import com.obdera.chinalawedu.phone.shopping.bean.OrderInfo;

/**
 * 取订单信息,结果交给 Callback
 */
public class OrderInfoTask extends ShopTask<OrderInfo> {

	public interface Callback {
		void onSuccess(Object result);

		void onFailure(Object error);
	}

	private Callback callback;

	public OrderInfoTask(OrderParser request) {
		super(request);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void succeeded(OrderInfo result) {
		// Without a callback set, the result is dropped.
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	protected void failed(Object error) {
		if (callback != null) {
			callback.onFailure(error);
		}
	}
}
