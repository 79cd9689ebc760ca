/*
 * Stores one fetch time per key in the update_time preferences file; needUpdate compares it with
 * the current time.
 */
package com.obdera.frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 接口数据的更新间隔：记下每个键（接口 + 参数）上次取回的时间，过了给定天数才需要再取
 */
public class UpdateTimeChecker {
	private static final String PREFS = "update_time";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SharedPreferences prefs() {
		return BaseApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 距上次 {@link #markUpdated} 已过 days 天（或从没取过）时为 true */
	public static boolean needUpdate(int days, String key) {
		long last = prefs().getLong(key, 0);
		// A missing key reads as 0, which makes the gap huge. days is widened to long before
		// multiplying, e.g. 3 days is 259200000 ms.
		return System.currentTimeMillis() - last >= days * DAY;
	}

	public static void markUpdated(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}

	/** 同 markUpdated */
	public static void saveUpdateTime(String key) {
		markUpdated(key);
	}
}
