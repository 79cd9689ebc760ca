/*
 * Turns a fired reminder key into a notification. Its text is the title saved under that key, and
 * tapping it opens SplashActivity.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.SplashActivity;
import com.obdera.frame.config.Preference;

/**
 * 把到时的提醒显示为通知，点击打开应用
 */
public class AlarmDispatcher {

	private static final AlarmDispatcher instance = new AlarmDispatcher();

	public static AlarmDispatcher getInstance() {
		return instance;
	}

	public void dispatch(String alarmKey, Context context) {
		// The title is the one ReminderManager.schedule wrote under this key. An unknown key or
		// empty title means nothing is shown.
		String title = Preference.getInstance().readString(alarmKey, "");
		if (title.length() == 0) {
			return;
		}
		// Every key uses request code 0, and FLAG_UPDATE_CURRENT keeps a single PendingIntent for
		// all of them, which works because they all open the same screen.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(title)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The key's hash is the notification id, so a later alarm with the same key replaces the
		// earlier notification instead of adding a second one.
		nm.notify(alarmKey.hashCode(), notification);
	}
}
