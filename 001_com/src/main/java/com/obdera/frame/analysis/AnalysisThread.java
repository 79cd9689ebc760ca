/*
 * A daemon thread that, while running is true, sleeps interval ms and then uploads the whole
 * seconds that really passed. When there is no network it first takes that time off the stored
 * offline allowance. Call setRunning(true) before start, because running starts false and the loop
 * would exit at once. setRunning(false) takes effect after the current sleep, and the time of that
 * sleep is still uploaded.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.frame.config.Preference;
import com.obdera.frame.util.NetUtil;
import com.obdera.lib.analysis.UseTime;

/**
 * 登录后在后台定时上传使用时长：每隔 interval 毫秒上传一次这段时长，没联网时还扣离线时长
 */
public class AnalysisThread extends Thread {

	/** 默认间隔 2 分钟 */
	private volatile long interval = 2 * 60 * 1000L;
	private volatile boolean running;
	private boolean started;
	private final Context context;

	public AnalysisThread(Context context) {
		super("AnalysisThread");
		this.context = context;
		setDaemon(true);
	}

	public void setInterval(long interval) {
		if (interval > 0) {
			this.interval = interval;
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** 线程只能启动一次，已经启动过时不再启动 */
	@Override
	public synchronized void start() {
		// A second start returns quietly instead of letting Thread.start throw.
		if (started) {
			return;
		}
		started = true;
		super.start();
	}

	/** 已经启动过并且已结束 */
	public synchronized boolean isFinished() {
		return started && !isAlive();
	}

	/**
	 * 没联网时用掉的时长从离线时长（offline_use_time，毫秒，登录时写入）中扣掉；用完后启动页要求联网重新认证
	 */
	private void countOfflineUse(long usedMillis) {
		if (NetUtil.isNetworkAvailable(context)) {
			return;
		}
		Preference prefs = Preference.getInstance();
		long left = prefs.readLong("offline_use_time", -1L);
		if (left > 0) {
			// Example: 60000 ms left and 120000 ms used leaves 0, never a negative value; -1
			// (never written) and 0 are left as they are.
			prefs.writeLong("offline_use_time", Math.max(0L, left - usedMillis));
		}
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// 被打断时上传已经用掉的时长后结束
				running = false;
			}
			long usedMillis = System.currentTimeMillis() - start;
			countOfflineUse(usedMillis);
			// Less than one second rounds down to 0 and is not uploaded.
			long used = usedMillis / 1000;
			if (used > 0) {
				new UseTime(context).upload(used);
			}
		}
	}
}
