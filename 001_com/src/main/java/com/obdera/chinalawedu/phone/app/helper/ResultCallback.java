/*
 * Generic single-method callback that receives the result of an account request.
 */
package com.obdera.chinalawedu.phone.app.helper;

/**
 * 账号请求（注册、检查用户名、绑定）的结果回调
 */
public interface ResultCallback<T> {

	void onResult(T result);
}
