/*
 * Calls the service's disconnect for any intent delivered to it; onReceive doesn't check the
 * action.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 收到 包名 + ".push.STOP_CONN_NOTIFICATION"：断开推送连接 */
final class StopConnReceiver extends BroadcastReceiver {
	private final NotificationService service;

	StopConnReceiver(NotificationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.disconnect();
	}
}
