package com.obdera.download.down;

import java.io.File;

/**
 * 下载器的回调：保存进度、处理下载完的文件、判断是否应停止。
 */
public interface DownloadCallback {
	/** 已下载的字节数变化 */
	void onProgress(DownloadTask task, int downloadSize);

	/** 得到文件总大小 */
	void onSize(DownloadTask task, int size);

	/** 下载并处理完成 */
	void onComplete(DownloadTask task);

	/** 处理下载完的文件，返回 true 表示处理失败 */
	boolean onFileDownloaded(File file, DownloadTask task);

	/** 返回 true 时停止下载（如仅 Wi-Fi 下载而当前不是 Wi-Fi） */
	boolean shouldStop();

	/** 进度更新：交给进度任务广播 */
	void onUpdate(DownloadTask task, int currentSize, int totalSize, ProgressListener listener);
}
