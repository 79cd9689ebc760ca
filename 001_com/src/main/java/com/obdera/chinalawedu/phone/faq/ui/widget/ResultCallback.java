/*
 * Result of an asynchronous request, reported through one of two methods.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

/** 请求结果：成功时的数据，失败时的错误码 */
public interface ResultCallback<T> {
	void onSuccess(T result);

	void onFailure(int errCode);
}
