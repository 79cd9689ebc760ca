/*
 * Forwards connectivity changes to SyncService. A receiver registered while already online does
 * not sync at once, only on later changes that find the device connected.
 */
package com.obdera.chinalawedu.phone.app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;

/**
 * 网络重新连上时再同步一次（注册时收到的粘性广播不算）。
 */
class ConnectivityReceiver extends BroadcastReceiver {
	private final SyncService service;

	ConnectivityReceiver(SyncService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isInitialStickyBroadcast() && NetUtil.isConnected(context)) {
			service.startSyncThread();
		}
	}
}
