/*
 * When a downloader exists, copies each of its tasks into the application's download queue,
 * skipping tasks the queue already contains. Only then does it stop them all, so every stopped
 * task is still listed in the queue.
 */
package com.obdera.frame.app;

import android.content.Context;

import com.obdera.download.down.DownloadTask;
import com.obdera.download.down.Downloader;
import com.obdera.download.down.DownloaderFactory;
import com.obdera.frame.activity.BaseApplication;

/**
 * sd卡拔出：停止全部下载，停下的任务记入下载队列，挂载后由 DownloadManager 继续。
 */
public class SdCardEjectHandler {

	public static void handle(Context context) {
		Downloader downloader = DownloaderFactory.get();
		if (downloader == null) {
			return;
		}
		for (DownloadTask task : downloader.getTasks()) {
			if (!BaseApplication.getInstance().getDownloadQueue().contains(task)) {
				BaseApplication.getInstance().getDownloadQueue().add(task);
			}
		}
		downloader.stopAll();
	}
}
