/*
 * Reports one download progress step. The constructor computes a percentage, sends it with the
 * task's ids as a local broadcast, and then calls the listener if one is given.
 */
package com.obdera.chinalawedu.phone.course.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.download.down.Downloader;
import com.obdera.download.down.DownloadTask;
import com.obdera.download.down.ProgressListener;

/**
 * 下载进度：创建即广播一次进度（cmd 5，含 downloadSize、size、percent），并通知进度收听者。
 */
public class DownloadProgressTask {

	public DownloadProgressTask(Context context, String tag, DownloadTask task, int currentSize,
			int totalSize, ProgressListener listener) {
		// The multiply is done in long so large sizes cannot overflow int. For example, 150 of 600
		// gives 25. A total of 0 or less gives 0 instead of dividing by zero.
		int percent = totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0;
		Intent intent = new Intent(Downloader.ACTION_UPDATE);
		intent.putExtra("cmd", 5);
		intent.putExtra("tag", tag);
		intent.putExtra("cwareID", task.getCwareId());
		intent.putExtra("videoID", task.getId());
		intent.putExtra("downloadIndex", new com.obdera.download.down.DownloadIndex(task.getCwareId(), task.getId()));
		intent.putExtra("downloadSize", currentSize);
		intent.putExtra("size", totalSize);
		intent.putExtra("percent", percent);
		// LocalBroadcastManager delivers only to receivers registered inside this app's process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		if (listener != null) {
			listener.onProgress(task, currentSize, totalSize);
		}
	}
}
