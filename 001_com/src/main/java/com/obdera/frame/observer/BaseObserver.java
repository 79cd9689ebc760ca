package com.obdera.frame.observer;

/**
 * 观察者基类：由 ObserverManager 登记，收到按名字分发的通知
 */
public class BaseObserver {

	/**
	 * 收到通知；子类覆盖，处理自己关心的 action
	 */
	public void onNotify(String action, Object data) {
	}
}
