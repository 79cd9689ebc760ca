/*
 * Hides the keyboard on every scroll-state change that is not idle; reaching the idle state does
 * nothing.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.view.ChatListView;

/** 滚动留言时收起键盘 */
class ChatMsgScrollListener implements ChatListView.OnScrollListener {
	private final ChatMsgActivity activity;

	ChatMsgScrollListener(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(boolean idle) {
		if (!idle) {
			activity.hideSoftInput();
		}
	}
}
