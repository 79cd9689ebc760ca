/*
 * Receives the app's own broadcast whose action is the package name plus ".push.SHOW_NOTIFICATION"
 * and saves its NOTIFICATION_MESSAGE extra through MsgStore, where the message list screen later
 * reads it.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.push.store.MsgStore;

public class PushMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		if (intent.getAction().equals(packageName + ".push.SHOW_NOTIFICATION")) {
			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			MsgStore msgStore = new MsgStore(context);
			msgStore.saveMessage(notificationMessage);
			System.out.println("notificationMessage===" + notificationMessage);
		}
	}
}
