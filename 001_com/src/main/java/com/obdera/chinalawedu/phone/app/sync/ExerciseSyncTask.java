/*
 * Runs QuestionSyncer, then sends what=2 from a finally block. The handler hears back even when
 * the task was cancelled or the sync threw, and the exception still reaches the caller.
 */
package com.obdera.chinalawedu.phone.app.sync;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.service.QuestionSyncer;

/**
 * 同步做题数据（在调用线程上执行），结束后（成功与否）给 handler 发 what=2。取消后不再执行。
 */
class ExerciseSyncTask {
	private final QuestionSyncer syncer;
	private final Handler handler;
	/**
	 * volatile so a cancel from another thread is seen by execute.
	 */
	private volatile boolean cancelled;

	ExerciseSyncTask(Context context, Handler handler) {
		syncer = new QuestionSyncer(context);
		this.handler = handler;
	}

	void execute(String[] params) {
		try {
			if (!cancelled) {
				syncer.sync(params);
			}
		} finally {
			handler.sendEmptyMessage(2);
		}
	}

	void cancel() {
		cancelled = true;
	}
}
