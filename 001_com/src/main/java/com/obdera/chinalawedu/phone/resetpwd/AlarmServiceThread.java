/*
 * Worker thread that schedules a countdown of one-second broadcast alarms to AlarmReceiver, each
 * carrying ALARM_ID and MAX_TIME, and then stops the AlarmService that started it.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * “重新获取验证码”的倒计时：为接下来的每一秒排一个闹钟，到时广播给 AlarmReceiver（它把计数加 1，
 * 最多 MAX_TIME），排好后停掉服务。同一秒的闹钟再排一次会替换前一次的。
 */
class AlarmServiceThread extends Thread {

	/** 倒计时的秒数 */
	static final int MAX_TIME = 60;
	/** 倒计时计数行的编号（AlarmService 插入、短信验证码页读取的都是它） */
	static final String ALARM_ID = "alart_id_1";

	private final AlarmService service;

	AlarmServiceThread(AlarmService service) {
		this.service = service;
	}

	@Override
	public void run() {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// Taken once so every tick is an exact whole number of seconds after the same start,
		// however long the loop itself takes.
		long start = System.currentTimeMillis();
		for (int i = 1; i <= MAX_TIME; i++) {
			Intent intent = new Intent(service, AlarmReceiver.class);
			intent.putExtra("alart_id", AlarmServiceThread.ALARM_ID);
			intent.putExtra("max_time", MAX_TIME);
			// The request code i gives each second its own PendingIntent; with one shared code
			// each set() would replace the previous alarm.
			PendingIntent tick = PendingIntent.getBroadcast(service, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// RTC uses wall-clock time and does not wake the device, so ticks that fall during
			// sleep are delivered when the device wakes.
			alarmManager.set(AlarmManager.RTC, start + i * 1000L, tick);
		}
		service.stopSelf();
	}
}
