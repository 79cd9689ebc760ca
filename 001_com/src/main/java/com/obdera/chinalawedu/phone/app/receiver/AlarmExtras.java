/*
 * Holds the intent extra name under which ReminderManager passes the reminder key.
 */
package com.obdera.chinalawedu.phone.app.receiver;

/**
 * 定时提醒广播的参数名
 */
public class AlarmExtras {

	public static final String EXTRA_ALARM_KEY = "alarm_key";
}
