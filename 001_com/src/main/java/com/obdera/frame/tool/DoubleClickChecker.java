/*
 * Remembers the time of the last recorded click for each instance. isDoubleClick is true within
 * 2000 ms of that click.
 */
package com.obdera.frame.tool;

/**
 * 判断两次点击是否连在一起（如连按两次返回键退出）
 */
public class DoubleClickChecker {

	/** 两次点击的最大间隔 */
	private static final long INTERVAL = 2000L;

	private long lastClickTime;

	/** 距离上一次 recordClick 不超过 INTERVAL */
	public boolean isDoubleClick() {
		// The time starts at 0, so a check before any recordClick is false.
		return lastClickTime > 0 && System.currentTimeMillis() - lastClickTime <= INTERVAL;
	}

	public void recordClick() {
		lastClickTime = System.currentTimeMillis();
	}
}
