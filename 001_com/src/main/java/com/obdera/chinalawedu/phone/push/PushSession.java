package com.obdera.chinalawedu.phone.push;

import android.content.Context;

/**
 * 推送连接的会话：是否已登记到推送服务器（拿到了用户名），以及会话的开始和结束
 */
final class PushSession {
	private final NotificationService service;
	private volatile boolean registered;
	private volatile boolean started;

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

	boolean isStarted() {
		return started;
	}

	/** 开始会话：连接推送服务器 */
	void startSession() {
		started = true;
		service.connect();
	}

	void stopSession() {
		started = false;
		registered = false;
		service.getPushWorker().stop();
	}
}
