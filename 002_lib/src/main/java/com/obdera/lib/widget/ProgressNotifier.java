/*
 * Posts and removes one ongoing progress notification through the system NotificationManager. Each
 * update rebuilds the notification and posts it under the fixed ID, which replaces the previous
 * one; cancel removes it by the same ID.
 */
package com.obdera.lib.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏中的一条进度通知（下载服务用）：update 显示名称和百分比，cancel 去掉它。
 */
public class ProgressNotifier {
	private static final String CHANNEL = "progress";
	private static final int ID = 0x70726f67;

	private final Context context;
	private final String title;
	private final int iconRes;
	private final NotificationManager manager;

	private ProgressNotifier(Context context, String title, int iconRes) {
		this.context = context;
		this.title = title;
		this.iconRes = iconRes;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static ProgressNotifier create(Context context, String title, int iconRes) {
		return new ProgressNotifier(context, title, iconRes);
	}

	public void update(int percent, String name) {
		// Without a notification service, both update and cancel do nothing.
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Android 8.0 and later need a channel; creating an existing channel ID again adds no
			// duplicate, and low importance posts without sound.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// E.g. percent 45 with name "lesson1" shows the title plus " lesson1", the text "45%" and
		// a bar at 45 of 100; ongoing stops the user from swiping it away.
		builder.setSmallIcon(iconRes).setContentTitle(title + (name == null ? "" : " " + name))
				.setContentText(percent + "%").setProgress(100, percent, false).setOngoing(true);
		manager.notify(ID, builder.build());
	}

	public void cancel() {
		if (manager != null) {
			manager.cancel(ID);
		}
	}
}
