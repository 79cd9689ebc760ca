package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;
import android.os.Message;

/** 章节列表页的消息：SHOW_LIST 重新读缓存并显示列表 */
class VideoHandler extends Handler {
	static final int SHOW_LIST = 1;

	private final VideoActivity activity;

	VideoHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW_LIST && !activity.isFinishing()) {
			activity.loadLocalVideos();
			activity.showVideoList();
		}
	}
}
