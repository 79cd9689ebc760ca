/*
 * Handles the download broadcast: it either stops everything through clearCurrent or starts a
 * DownloadWorker on a new thread. A start request while a download is running does nothing,
 * because the worker returns when a ware is current.
 */
package com.obdera.chinalawedu.phone.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播 "download"：界面把课件加入下载列表后发它，空闲时开始下载；带 stop=true 时取消当前下载并清空列表。
 */
class DownloadReceiver extends BroadcastReceiver {
	private final DownloadService service;

	DownloadReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("stop", false)) {
			service.clearCurrent();
		} else {
			new Thread(new DownloadWorker(service)).start();
		}
	}
}
