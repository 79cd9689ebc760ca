package com.obdera.frame.listener;

/**
 * 一次提交的进度回调。开始时的方法不叫 onStart：实现它的是 Activity，同名会盖住 Activity.onStart
 * 而又不调 super，页面一启动就出错。
 */
public interface RequestListener<T> {

	void onRequestStart();

	void onError(String error);

	void onSuccess(T result);
}
