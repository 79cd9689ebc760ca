/*
 * Keeps the import page's server in step with connectivity: on each broadcast it checks
 * NetUtil.isWifi and either starts the server and runs the weak-signal check, or stops it and
 * shows a toast.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 导课页的网络变化：连上 WIFI 时开启 FTP 服务（信号弱时提示），断开 WIFI 时关掉它
 */
class NetworkReceiver extends BroadcastReceiver {
	private final ClientImportActivity activity;

	NetworkReceiver(ClientImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetUtil.isWifi(context)) {
			activity.startServer();
			activity.warnWeakWifi();
		} else {
			activity.stopServer();
			ToastUtil.show(context, "请连接WIFI后再从电脑客户端导课");
		}
	}
}
