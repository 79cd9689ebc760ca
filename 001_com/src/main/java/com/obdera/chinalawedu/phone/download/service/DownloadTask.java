/*
 * Adapts the frame download task to take a File directory. dir's path is passed both as the save
 * directory and as the later directory argument, together with the shared DownloadDao. startTask
 * gives this package a method that calls the inherited start.
 */
package com.obdera.chinalawedu.phone.download.service;

import android.content.Context;
import android.os.Handler;

import com.obdera.frame.cwarepackage.download.DownloadQueue;

import java.io.File;

/**
 * 下载服务的一个下载：就是下载服务（frame.cwarepackage.download）的 DownloadTask，保存目录给的是 File，
 * 用 startTask 开始。给 handler 的消息相同（5 进度，6 解压，7 解压失败，8 完成，-1 出错）。
 */
class DownloadTask extends com.obdera.frame.cwarepackage.download.DownloadTask {

	DownloadTask(int index, String cwareId, String videoId, String url, File dir, String fileName, int threads,
			Handler handler, Context context) {
		super(index, cwareId, videoId, url, dir.getPath(), fileName, threads, handler, context, dir.getPath(),
				DownloadQueue.getDownloadDao());
	}

	void startTask() {
		start();
	}
}
