/*
 * Registers with the push server only when the session isn't registered; on success PushWorker
 * starts polling.
 */
package com.obdera.chinalawedu.phone.push;

/** 连接：未登记时向推送服务器登记并开始取消息 */
final class ConnectTask implements Runnable {
	private final NotificationService service;

	ConnectTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!service.getPushSession().isRegistered()) {
			service.getPushWorker().register();
		}
	}
}
