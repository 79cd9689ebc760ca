/*
 * Tapping any message row only hides the soft keyboard; the position and id are ignored and
 * nothing is opened.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

/** 点留言：收起键盘 */
class ChatMsgItemClick implements AdapterView.OnItemClickListener {
	private final ChatMsgActivity activity;

	ChatMsgItemClick(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.hideSoftInput();
	}
}
