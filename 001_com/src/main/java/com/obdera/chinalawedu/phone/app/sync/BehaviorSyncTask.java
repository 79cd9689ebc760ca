/*
 * Wraps LearningSyncer with a cancel flag that is checked once before starting. Cancelling
 * mid-upload does not stop it, and a skipped run sends no what=3 message.
 */
package com.obdera.chinalawedu.phone.app.sync;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.service.LearningSyncer;

/**
 * 同步学习行为（在调用线程上执行），完成后给 handler 发 what=3（服务不等这一项）。取消后不再执行。
 */
class BehaviorSyncTask {
	private final LearningSyncer syncer;
	/**
	 * volatile so a cancel from another thread is seen by execute.
	 */
	private volatile boolean cancelled;

	BehaviorSyncTask(Context context, Handler handler) {
		syncer = new LearningSyncer(context, handler);
	}

	void execute(String[] params) {
		if (!cancelled) {
			syncer.sync();
		}
	}

	void cancel() {
		cancelled = true;
	}
}
