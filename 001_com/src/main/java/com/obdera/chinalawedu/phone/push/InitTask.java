/*
 * Calls the service's startPush each time it runs, and holds only the service.
 */
package com.obdera.chinalawedu.phone.push;

/** 服务建好后：开始推送（登记各广播并连接） */
final class InitTask implements Runnable {
	private final NotificationService service;

	InitTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.startPush();
	}
}
