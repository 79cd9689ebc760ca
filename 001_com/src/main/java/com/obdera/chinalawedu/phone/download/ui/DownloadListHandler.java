/*
 * Sends message 123 to loadVideos and ignores every other code. No looper is given, so the handler
 * binds to the looper of the thread that creates it.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.os.Handler;
import android.os.Message;

/** 下载列表的 handler：123 读视频列表（本地有就先显示，需要时向服务器取） */
class DownloadListHandler extends Handler {
	static final int LOAD_VIDEOS = 123;
	private final DownLoadListActivity activity;

	DownloadListHandler(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOAD_VIDEOS) {
			activity.loadVideos();
		}
	}
}
