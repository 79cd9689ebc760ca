/*
 * Reacts to the net-connected broadcast by calling the personal activity's initTitleBar, so the
 * page rebuilds its title bar once the network is back.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 个人中心收到"网络已连接"的本地广播（BRAOADCAST_ACTION_NET_CONNECTED）后重新加载学习状态
 */
public class NetConnectedReceiver extends BroadcastReceiver {

	private final PersonalActivity activity;

	public NetConnectedReceiver(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.initTitleBar();
	}
}
