/*
 * Click handler holding the chat activity; any click simply finishes it, with no other cleanup.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 留言页加载失败时的按键：关闭页面 */
class ChatMsgBackClick implements View.OnClickListener {
	private final ChatMsgActivity activity;

	ChatMsgBackClick(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
