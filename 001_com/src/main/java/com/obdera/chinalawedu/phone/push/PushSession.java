/*
 * Holds the push registration flag and starts or ends a session through the service. getContext
 * returns the service itself.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.Context;

/**
 * 推送连接的会话：是否已登记到推送服务器（拿到了用户名），以及会话的开始和结束
 */
final class PushSession {
	private final NotificationService service;
	/**
	 * volatile because the flag is set and read on different threads, so a write is seen at once.
	 */
	private volatile boolean registered;

	PushSession(NotificationService service) {
		this.service = service;
	}

	Context getContext() {
		return service;
	}

	boolean isRegistered() {
		return registered;
	}

	void setRegistered(boolean registered) {
		this.registered = registered;
	}

	/** 开始会话：连接推送服务器 */
	void startSession() {
		service.connect();
	}

	void stopSession() {
		registered = false;
		service.getPushWorker().stop();
	}
}
