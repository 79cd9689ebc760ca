/*
 * A TimerTask that formats the current wall-clock time as HH:mm on the timer thread, then posts to
 * the UI thread to show it and refresh playback progress when a player exists.
 */
package com.obdera.chinalawedu.phone.player;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

/**
 * 每秒一次：刷新标题栏的系统时间，并刷新播放进度（进度条、讲义同步、随堂试题）
 */
class ClockTask extends TimerTask {
	private final PlayController controller;
	private final Calendar calendar;
	/**
	 * The formatter is used only inside run on the timer thread; SimpleDateFormat is not
	 * thread-safe.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

	ClockTask(PlayController controller, Calendar calendar) {
		this.controller = controller;
		this.calendar = calendar;
	}

	@Override
	public void run() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		final String time = format.format(calendar.getTime());
		// Views may only be touched on the UI thread; the activity can finish before the post
		// runs, hence the check.
		controller.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (controller.isFinishing()) {
					return;
				}
				controller.timeText.setText(time);
				if (controller.player != null) {
					controller.updateProgress();
				}
			}
		});
	}
}
