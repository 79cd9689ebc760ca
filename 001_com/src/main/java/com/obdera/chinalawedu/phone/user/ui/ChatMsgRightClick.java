/*
 * Sends the input text unless it is empty or a load is running, hiding the keyboard first; the
 * adapter callback then handles success or failure.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;

/** 发送键：输入框有字时发给助教 */
class ChatMsgRightClick implements View.OnClickListener {
	private final ChatMsgActivity activity;

	ChatMsgRightClick(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.listView.getInputText();
		if (content.length() > 0 && !activity.loading) {
			activity.hideSoftInput();
			activity.msgLoader.send(content, activity.adapterCallback);
		}
	}
}
