/*
 * Runs a DisconnectTask and then a ConnectTask on the same thread, so registration starts over.
 */
package com.obdera.chinalawedu.phone.push;

/** 重连：先断开再连接 */
final class RestartTask implements Runnable {
	private final NotificationService service;

	RestartTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		new DisconnectTask(service).run();
		new ConnectTask(service).run();
	}
}
