/*
 * Probes an address once per instance. The constructor starts a thread that opens an HTTP
 * connection and posts the result to the main thread, where the subclass's onValid or onInvalid
 * runs.
 */
package com.obdera.classroom.cdelplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查播放地址是否可用：创建时在后台线程上请求该地址，服务器回复 2xx/3xx 时在主线程上调用 onValid，
 * 连不上或其他回复时调用 onInvalid。
 */
public abstract class UrlChecker {
	private static final int TIMEOUT = 5000;

	public UrlChecker(final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean valid = check(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (valid) {
							onValid();
						} else {
							onInvalid();
						}
					}
				});
			}
		}, "UrlChecker").start();
	}

	private static boolean check(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 5000 ms, so a dead server is reported
			// within about ten seconds.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Codes 200 to 399 count as usable. Any exception, including one from a malformed
			// address, counts as unusable.
			return code >= 200 && code < 400;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected abstract void onValid();

	protected abstract void onInvalid();
}
