/*
 * Stops polling and marks the session unregistered, so the next ConnectTask registers again.
 */
package com.obdera.chinalawedu.phone.push;

/** 断开：停止取消息，下次连接重新登记 */
final class DisconnectTask implements Runnable {
	private final NotificationService service;

	DisconnectTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.getPushWorker().stop();
		service.getPushSession().setRegistered(false);
	}
}
