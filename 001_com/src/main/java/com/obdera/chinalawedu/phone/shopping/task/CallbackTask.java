/*
 * ShopTask that forwards the parsed result, or the error, to one optional Callback. With no
 * callback set, the outcome is dropped.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.obdera.chinalawedu.phone.shopping.request.ShopRequest;

/**
 * 选课中心请求,结果交给 Callback (onSuccess / onFail)
 */
public abstract class CallbackTask<T> extends ShopTask<T> {

	public interface Callback {
		void onSuccess(Object result);

		void onFail(Object error);
	}

	private Callback callback;

	protected CallbackTask(ShopRequest<T> request) {
		super(request);
	}

	/**
	 * Setting the callback after start only works if it happens before the reply arrives.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void succeeded(T result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	protected void failed(Object error) {
		if (callback != null) {
			callback.onFail(error);
		}
	}
}
