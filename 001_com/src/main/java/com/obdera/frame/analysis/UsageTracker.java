/*
 * Keeps a use count and the time of the last use in its own preferences file; each record adds one
 * to the count and stamps the current time in a single edit.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录功能页面的使用：次数和最后一次使用的时间
 */
public class UsageTracker {

	private static final String PREFS = "usage_tracker";
	private static final String KEY_COUNT = "count";
	private static final String KEY_LAST_TIME = "last_time";

	private final SharedPreferences prefs;

	public UsageTracker(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 记一次使用 */
	public void record() {
		prefs.edit().putInt(KEY_COUNT, getCount() + 1).putLong(KEY_LAST_TIME, System.currentTimeMillis()).apply();
	}

	public int getCount() {
		return prefs.getInt(KEY_COUNT, 0);
	}

	/**
	 * Returns 0 until record has run once.
	 */
	public long getLastTime() {
		return prefs.getLong(KEY_LAST_TIME, 0L);
	}
}
