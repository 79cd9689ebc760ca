/*
 * Submits tasks to the service's executor, and drops any task posted after that executor has shut
 * down.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.Context;

/** 把推送的任务按顺序交给服务的单线程执行器 */
final class TaskRunner {
	private final NotificationService service;

	TaskRunner(Context context, NotificationService service) {
		this.service = service;
	}

	void post(Runnable task) {
		if (!service.executor.isShutdown()) {
			service.executor.submit(task);
		}
	}
}
