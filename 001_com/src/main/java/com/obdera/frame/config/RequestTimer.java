/*
 * Static and synchronized. mark updates both the cache and the pending map. save writes the
 * pending entries under request_timer_ plus the key. isExpired fills the cache from Preference
 * when a key is missing.
 */
package com.obdera.frame.config;

import com.obdera.frame.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录各个请求最后一次成功的时间，用来判断缓存的结果或登录状态是否过期。
 * 时间先记在内存里，save() 时写入 Preference；第一次用时从 Preference 读出。
 */
public class RequestTimer {

	private static final String PREFIX = "request_timer_";

	private static final Map<String, Long> times = new HashMap<String, Long>();
	/** 本次运行中新记录、还没写入 Preference 的键 */
	private static final Map<String, Long> unsaved = new HashMap<String, Long>();

	/** 记录 key 对应的请求在此刻成功 */
	public static synchronized void mark(String key) {
		long now = System.currentTimeMillis();
		times.put(key, now);
		unsaved.put(key, now);
	}

	/**
	 * key 对应的请求上次成功是否已超过 days 天；从没有成功过也算过期
	 */
	public static synchronized boolean isExpired(int days, String key) {
		Long time = times.get(key);
		if (time == null) {
			// -1 means nothing was ever saved, which counts as expired; a value that is found is
			// cached, so later checks skip storage.
			long stored = Preference.getInstance().readLong(PREFIX + key, -1L);
			if (stored < 0) {
				return true;
			}
			time = stored;
			times.put(key, time);
		}
		return DateUtil.isExpired(days, time);
	}

	/** 把本次运行中记录的时间写入 Preference */
	public static synchronized void save() {
		Preference preference = Preference.getInstance();
		for (Map.Entry<String, Long> entry : unsaved.entrySet()) {
			preference.writeLong(PREFIX + entry.getKey(), entry.getValue());
		}
		unsaved.clear();
	}
}
