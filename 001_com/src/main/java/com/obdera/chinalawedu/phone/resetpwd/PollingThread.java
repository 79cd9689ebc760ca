/*
 * Thread that restarts the countdown service in a fixed order: stop it, delete the old row, start
 * it again.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.content.Intent;

/**
 * 验证码发出后开始新的倒计时：删掉上一次的计数，重启 AlarmService（它插入新的计数行并开始计时）
 */
class PollingThread extends Thread {

	private final GetMsmCodeActivity activity;

	PollingThread(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent service = new Intent(activity.getApplicationContext(), AlarmService.class);
		// Stopped before the delete and started after it, so the new service starts with no
		// leftover row for ALARM_ID.
		activity.stopService(service);
		activity.getContentResolver().delete(AlarmContentProvider.contentUri, "alart_id=?",
				new String[] { AlarmServiceThread.ALARM_ID });
		activity.startService(service);
	}
}
