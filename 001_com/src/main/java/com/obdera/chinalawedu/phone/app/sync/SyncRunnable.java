/*
 * Calls the three service steps in a fixed order, each in its own try. Only RuntimeException is
 * caught, so an Error ends the thread before the later steps run.
 */
package com.obdera.chinalawedu.phone.app.sync;

import com.obdera.frame.log.Logger;

/**
 * 同步线程：依次同步听课历史、学习行为和做题数据；一项出错不影响后面的。
 */
class SyncRunnable implements Runnable {
	private final SyncService service;

	SyncRunnable(SyncService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.syncHistory();
		} catch (RuntimeException e) {
			Logger.error("SyncService", "听课历史同步出错 " + e);
		}
		try {
			service.syncBehavior();
		} catch (RuntimeException e) {
			Logger.error("SyncService", "学习行为同步出错 " + e);
		}
		try {
			service.syncExercises();
		} catch (RuntimeException e) {
			Logger.error("SyncService", "做题数据同步出错 " + e);
		}
	}
}
