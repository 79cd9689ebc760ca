/*
 * Keeps the process alive while downloads run. Downloader starts it before each worker and stops
 * it once no task remains, and onDestroy stops every running task.
 */
package com.obdera.download.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 有下载任务时运行的服务，让进程在界面退出后继续下载；服务被停止时停止全部下载。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky, so the system does not recreate the service after killing the process.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Downloader downloader = DownloaderFactory.get();
		if (downloader != null) {
			downloader.stopAll();
		}
		super.onDestroy();
	}
}
