package com.obdera.frame.config;

/**
 * 缓存的数据是否该从服务器刷新：按键记下的上次成功时间已超过 days 天（或从未成功）。
 * 时间记录在 RequestTimer 里，请求成功后由调用方 RequestTimer.mark(key)。
 */
public class RefreshPolicy {

	public static boolean shouldRefresh(int days, String key) {
		return RequestTimer.isExpired(days, key);
	}
}
