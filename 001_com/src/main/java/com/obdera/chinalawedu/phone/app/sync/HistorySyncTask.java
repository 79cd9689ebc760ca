/*
 * Runs CourseHistorySyncer with the app's version name as its argument, unless cancelled first.
 * Any completion message comes from the syncer, so a skipped run sends none.
 */
package com.obdera.chinalawedu.phone.app.sync;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinalawedu.phone.app.service.CourseHistorySyncer;
import com.obdera.frame.util.AppUtil;

/**
 * 同步听课历史（在调用线程上执行），完成后给 handler 发 what=1。取消后不再执行。
 */
class HistorySyncTask {
	private final Context context;
	private final CourseHistorySyncer syncer;
	private volatile boolean cancelled;

	HistorySyncTask(Context context, Handler handler) {
		// The application context is kept so the task does not hold on to whatever context was
		// passed. The syncer still receives the original.
		this.context = context.getApplicationContext();
		this.syncer = new CourseHistorySyncer(context, handler);
	}

	void execute(String[] params) {
		if (!cancelled) {
			syncer.sync(AppUtil.getVersionName(context));
		}
	}

	void cancel() {
		cancelled = true;
	}
}
