/*
 * Keeps one listener and one callback. dispatch hands the current callback to the listener, which
 * is null if setCallback was never called. With no listener, dispatch does nothing.
 */
package com.obdera.chinaacc.phone.shopping.course;

public class ResultDispatcher {

	private ResultListener listener;

	private ResultCallback callback;

	public ResultDispatcher(ResultListener listener) {
		this.listener = listener;
	}

	public void dispatch() {
		if (listener != null) {
			listener.onResult(callback);
		}
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public static interface ResultListener {
		public void onResult(ResultCallback callback);
	}

	public static interface ResultCallback {
		public void onSuccess(Object obj);

		public void onFailure(Object obj);
	}
}
