/*
 * Stops all downloads on the owning service when the network drops, or when Wi-Fi-only is set and
 * the connection is not Wi-Fi. Getting a connection back does nothing here.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.util.NetUtil;

/**
 * 下载服务的网络监听：断网，或设置了仅在 Wi-Fi 下下载而转到了移动网络时，停止全部下载
 * （服务随后广播 cmd 0，界面把正在下载的标为暂停）。
 */
class ConnectivityReceiver extends BroadcastReceiver {
	private final DownloadService service;

	ConnectivityReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetUtil.isConnected(context);
		if (!connected || (AccountManager.getInstance().isWifiOnly() && !NetUtil.isWifi(context))) {
			service.pauseAll();
		}
	}
}
