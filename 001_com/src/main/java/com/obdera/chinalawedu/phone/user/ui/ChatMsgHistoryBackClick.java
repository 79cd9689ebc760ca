/*
 * Finishes the history activity on any click, the same behaviour as the chat page's back handler.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 历史页加载失败时的按键：关闭页面 */
class ChatMsgHistoryBackClick implements View.OnClickListener {
	private final ChatMsgHistoryActivity activity;

	ChatMsgHistoryBackClick(ChatMsgHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
