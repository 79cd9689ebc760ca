/*
 * Sends the local BRAOADCAST_ACTION_NET_CONNECTED broadcast within this process. It does nothing
 * when no application instance exists yet.
 */
package com.obdera.chinalawedu.phone.app.receiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.activity.BaseApplication;

/**
 * 网络恢复后通知等网络的页面（本地广播 BRAOADCAST_ACTION_NET_CONNECTED）重新加载
 */
public class NetworkRetryHelper {

	public static void retryPending() {
		BaseApplication app = BaseApplication.getInstance();
		if (app != null) {
			LocalBroadcastManager.getInstance(app.getApplicationContext())
					.sendBroadcast(new Intent("BRAOADCAST_ACTION_NET_CONNECTED"));
		}
	}
}
