/*
 * Posts one push message to the status bar. Tapping the notification opens MsgActivity, and the
 * notification is then removed.
 */
package com.obdera.chinalawedu.phone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.push.ui.MsgActivity;

/**
 * 在通知栏显示一条推送消息，点开是系统消息列表
 */
final class NotificationShower {
	private final Context context;

	NotificationShower(Context context) {
		this.context = context;
	}

	void show(String notificationId, String apiKey, String title, String message, String uri) {
		Intent open = new Intent(context, MsgActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with the same intent each time, so all these notifications share one
		// PendingIntent that opens the message list.
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title == null ? context.getString(R.string.app_name) : title)
				.setContentText(message)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 同一个消息编号只留一条通知
		manager.notify(notificationId == null ? 0 : notificationId.hashCode(), notification);
	}
}
