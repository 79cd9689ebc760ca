/*
 * Base class for one-shot stat reports. execute copies the caller's parameters and lets the
 * subclass add its own. It then sends one GET on a new thread and reads only the status code.
 * Failures are logged and not retried.
 */
package com.obdera.chinalawedu.phone.course.task;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载统计的上报（后台线程）：GET courseapi + 设置项 urlKey，参数为调用方给的（Pkey、Ptime、id、pathurl）
 * 加上子类的；回复不解析。
 */
abstract class StatTask {
	private final String urlKey;

	StatTask(String urlKey) {
		this.urlKey = urlKey;
	}

	/** 子类加上的参数 */
	abstract void addParams(Map<String, String> params);

	public void execute(Map<String, String> params) {
		// The copy leaves the caller's map unchanged and gives the thread its own map. A subclass
		// key overwrites a caller key with the same name.
		final Map<String, String> all = new HashMap<String, String>(params);
		addParams(all);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is built on the worker thread, and the config is read again for each
				// report.
				String url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("courseapi")
						+ ConfigManager.getInstance().getProperties().getProperty(urlKey), all);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Asking for the response code sends the request. The body is never read.
					conn.getResponseCode();
				} catch (Exception e) {
					Logger.warn("StatTask", "统计上报失败 " + e.toString());
				} finally {
					if (conn != null) {
						// Disconnecting in finally releases the connection whether the request
						// succeeded or failed.
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
