/*
 * Restarts downloads parked in BaseApplication's shared queue. resumeDownloads copies the queue
 * and empties it under its lock, then hands each DownloadTask entry to the current Downloader
 * outside the lock.
 */
package com.obdera.frame.download;

import com.obdera.download.down.DownloadTask;
import com.obdera.download.down.Downloader;
import com.obdera.download.down.DownloaderFactory;
import com.obdera.frame.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * sd卡重新挂载后继续下载：重新开始拔出时停下的任务（记在 BaseApplication 的下载队列里）。
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();

	public static DownloadManager getInstance() {
		return instance;
	}

	/** 继续下载队列中的任务，然后清空队列 */
	public void resumeDownloads() {
		Downloader downloader = DownloaderFactory.get();
		List<Object> queue = BaseApplication.getInstance().getDownloadQueue();
		List<Object> tasks;
		synchronized (queue) {
			tasks = new ArrayList<Object>(queue);
			queue.clear();
		}
		// When there is no downloader, the queue has already been emptied, so the parked tasks are
		// dropped.
		if (downloader == null) {
			return;
		}
		for (Object o : tasks) {
			// Entries that are not DownloadTask instances are skipped.
			if (o instanceof DownloadTask) {
				downloader.start((DownloadTask) o);
			}
		}
	}
}
