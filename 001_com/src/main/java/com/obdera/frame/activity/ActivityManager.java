/*
 * Keeps a list of open activities so that finishAll can close them together. Every access to the
 * list locks on this object. finishAll snapshots and clears the list under the lock, then finishes
 * the activities outside it.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面，退出应用时一起关闭
 */
public class ActivityManager {

	private final List<Activity> activities = new ArrayList<Activity>();

	public synchronized void addActivity(Activity activity) {
		// Null and already-recorded activities are ignored, so each activity appears at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有记录的页面 */
	public void finishAll() {
		List<Activity> copy;
		synchronized (this) {
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : copy) {
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
