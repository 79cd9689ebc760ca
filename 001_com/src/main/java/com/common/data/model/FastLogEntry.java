/*
 * Accumulates a total time and a count for one name and type.
 */
package com.common.data.model;

/**
 * 加速日志的一项：一个域名在用（type 1）或不用（type 0）SDK 时的平均耗时（毫秒）和次数
 */
public class FastLogEntry {
	private final String name;
	private final int type;
	private long totalTime;
	private int count;

	public FastLogEntry(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public void add(long millis) {
		totalTime += millis;
		count++;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		// Uses integer division, so 100 and 101 ms average to 100. With no samples it returns 0
		// instead of dividing by zero.
		return count == 0 ? 0 : totalTime / count;
	}

	public int getCount() {
		return count;
	}
}
