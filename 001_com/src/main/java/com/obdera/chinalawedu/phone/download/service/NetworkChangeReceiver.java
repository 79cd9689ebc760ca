/*
 * On each connectivity broadcast, calls clearCurrent when there is no connection, or when the
 * account is Wi-Fi only and the active network is not Wi-Fi. Nothing here restarts downloads when
 * the connection comes back.
 */
package com.obdera.chinalawedu.phone.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.util.NetUtil;

/** 断网，或设置了仅在 Wi-Fi 下下载而转到移动网络时，取消当前下载并清空下载列表 */
class NetworkChangeReceiver extends BroadcastReceiver {
	private final DownloadService service;

	NetworkChangeReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetUtil.isConnected(context) || (AccountManager.getInstance().isWifiOnly() && !NetUtil.isWifi(context))) {
			service.clearCurrent();
		}
	}
}
