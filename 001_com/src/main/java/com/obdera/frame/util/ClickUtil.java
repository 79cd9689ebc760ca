package com.obdera.frame.util;

import android.os.SystemClock;

/**
 * 防止连点：距上一次被放过的点击不到 ms 毫秒的点击算作连点
 */
public class ClickUtil {

	private static long lastClickTime;

	public static synchronized boolean isFastClick(int ms) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < ms) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
