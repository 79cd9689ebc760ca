/*
 * Schedules one-shot reminders. schedule saves the title under the reminder key and sets a wake-up
 * alarm that broadcasts that key to OneShotAlarm. cancel removes the pending alarm for the same
 * key.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.config.Preference;

/**
 * 未登录提醒：在指定小时数后由 AlarmManager 发给 OneShotAlarm
 */
public class ReminderManager {

	public static final String ONE_WEEK = "reminder_one_week";
	public static final String TWO_WEEKS = "reminder_two_weeks";

	private final Context context;

	public ReminderManager(Context context) {
		this.context = context;
	}

	public void schedule(Reminder reminder) {
		// 提醒标题按key保存，提醒到来时由 AlarmDispatcher 读出
		Preference.getInstance().writeString(reminder.key, reminder.title);
		// 60L forces long arithmetic: 168 hours gives 604,800,000 ms after now.
		long at = System.currentTimeMillis() + reminder.hours * 60L * 60L * 1000L;
		alarmManager().set(AlarmManager.RTC_WAKEUP, at, pendingIntent(reminder));
	}

	public void cancel(Reminder reminder) {
		// Only the alarm is cancelled; the saved title stays in Preference.
		alarmManager().cancel(pendingIntent(reminder));
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent pendingIntent(Reminder reminder) {
		Intent intent = new Intent(context, OneShotAlarm.class);
		intent.putExtra(AlarmExtras.EXTRA_ALARM_KEY, reminder.key);
		// The request code is the key's hash and the intent is built the same way on each call. So
		// cancel matches what schedule set, and rescheduling a key replaces its earlier alarm.
		return PendingIntent.getBroadcast(context, reminder.key.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 一条提醒：标题、key（ONE_WEEK / TWO_WEEKS）和多少小时后提醒
	 */
	public static class Reminder {
		final String title;
		final String key;
		final int hours;

		public Reminder(String title, String key, int hours) {
			this.title = title;
			this.key = key;
			this.hours = hours;
		}
	}
}
