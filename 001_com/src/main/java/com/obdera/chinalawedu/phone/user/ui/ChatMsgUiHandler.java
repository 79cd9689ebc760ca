/*
 * Starts a reload on message 0 unless the page is finishing or already loading; setting loading
 * first stops repeated notifications from stacking requests until the load callback clears it.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.os.Handler;
import android.os.Message;

/** 消息 0：有新留言，重新取留言（失败时只在列表里提示） */
class ChatMsgUiHandler extends Handler {
	private final ChatMsgActivity activity;

	ChatMsgUiHandler(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing() && !activity.loading) {
			activity.loading = true;
			activity.retryPending = true;
			activity.msgLoader.load(activity.loadCallback);
		}
	}
}
