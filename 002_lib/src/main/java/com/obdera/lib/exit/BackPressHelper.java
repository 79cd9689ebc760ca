/*
 * Checking must come before recording the current press, because recording overwrites the time the
 * check compares against.
 */
package com.obdera.lib.exit;

/**
 * 连按两次返回键：第一次按下时记下时间（recordPress / markClick），两秒内再按一次为第二次
 * （isSecondPress / isDoubleClick）。
 */
public class BackPressHelper {

	/** 两次按键的最大间隔 */
	private static final long INTERVAL = 2000L;

	private long lastPressTime;

	/** 距离上一次记下的按键不超过两秒 */
	public boolean isSecondPress() {
		// Zero means no press was recorded yet; e.g. a press at 1000 ms and a check at 2800 ms
		// give 1800 ≤ 2000, so true, while a check at 3200 ms gives false.
		return lastPressTime > 0 && System.currentTimeMillis() - lastPressTime <= INTERVAL;
	}

	public void recordPress() {
		lastPressTime = System.currentTimeMillis();
	}

	/** 同 isSecondPress */
	public boolean isDoubleClick() {
		return isSecondPress();
	}

	/** 同 recordPress */
	public void markClick() {
		recordPress();
	}
}
