/*
 * Receives byte counts; Downloader's implementation turns them into percents.
 */
package com.obdera.download.down;

/**
 * 下载进度的收听者（由下载器传给进度任务）
 */
public interface ProgressListener {
	void onProgress(DownloadTask task, int downloadSize, int totalSize);
}
