/*
 * Grows the history view by one page only while every page shown so far is full; for example, with
 * a PAGE_SIZE of 10, 37 messages at pageOffset 3 show 37 rather than 40, so scrolling up stops
 * adding pages.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.view.ChatListView;

/** 滚到顶：还有更早的留言时多显示一页 */
class ChatMsgHistoryLoadMore implements ChatListView.LoadMoreListener {
	private final ChatMsgHistoryActivity activity;

	ChatMsgHistoryLoadMore(ChatMsgHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (activity.historyJson != null && activity.historyList.size()
				== (ChatMsgHistoryActivity.pageOffset + 1) * ChatMsgHistoryActivity.PAGE_SIZE) {
			ChatMsgHistoryActivity.pageOffset++;
			ChatMsgHistoryLoadCallback.show(activity);
		}
	}
}
