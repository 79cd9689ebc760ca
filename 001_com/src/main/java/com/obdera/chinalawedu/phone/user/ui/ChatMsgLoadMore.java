/*
 * Adds a page only while more messages exist than are shown; for example, 25 messages with a
 * PAGE_SIZE of 10 raise pageOffset to 1 and then 2, after which all 25 are shown and the listener
 * stops.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.view.ChatListView;

/** 滚到顶：还有更早的留言时多显示一页 */
class ChatMsgLoadMore implements ChatListView.LoadMoreListener {
	private final ChatMsgActivity activity;

	ChatMsgLoadMore(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (activity.historyList != null
				&& activity.historyList.size() > (ChatMsgActivity.pageOffset + 1) * ChatMsgActivity.PAGE_SIZE) {
			ChatMsgActivity.pageOffset++;
			ChatMsgLoadCallback.show(activity);
		}
	}
}
