/*
 * Keeps one FastLogEntry per name and type pair. record adds a timing to the matching entry,
 * creating the entry on first sight.
 */
package com.common.data;

import com.common.data.model.FastLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速日志：每次请求的耗时按域名和是否用了 SDK 累计（加速日志页画成图）
 */
public class FastLogStore {
	private final List<FastLogEntry> entries = new ArrayList<FastLogEntry>();

	/** 记下一次请求：域名、type（0 不用 SDK，1 用 SDK）、耗时毫秒 */
	public synchronized void record(String name, int type, long millis) {
		FastLogEntry found = null;
		for (FastLogEntry e : entries) {
			if (e.getName().equals(name) && e.getType() == type) {
				found = e;
			}
		}
		if (found == null) {
			entries.add(found = new FastLogEntry(name, type));
		}
		found.add(millis);
	}

	public synchronized List<FastLogEntry> getEntries() {
		// The list is copied but the entries are shared, so their averages keep changing as record
		// runs.
		return new ArrayList<FastLogEntry>(entries);
	}
}
