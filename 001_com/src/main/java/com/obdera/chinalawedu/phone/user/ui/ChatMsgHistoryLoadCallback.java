/*
 * Load callback for the history page; the load-more listener also calls show, so the whole stored
 * JSON is parsed again each time a page is added.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * 历史留言取到后：全部留在 historyJson，列表显示最近的 (pageOffset + 1) * PAGE_SIZE 条；
 * 列表对象始终是 historyList（setupAdapter 只用第一次给的表）
 */
class ChatMsgHistoryLoadCallback implements ChatMsgLoader.LoadCallback {
	private final ChatMsgHistoryActivity activity;

	ChatMsgHistoryLoadCallback(ChatMsgHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(List<ChatMessage> messages, JSONArray json) {
		activity.loading = false;
		activity.hideLoading();
		activity.listView.hideInput();
		activity.historyJson = json.toString();
		show(activity);
	}

	static void show(ChatMsgHistoryActivity activity) {
		List<ChatMessage> all;
		try {
			// Unparseable JSON leaves the displayed list as it was.
			all = ChatMsgLoader.parse(new JSONArray(activity.historyJson));
		} catch (JSONException e) {
			return;
		}
		// The newest messages sit at the end of the list; for example, 37 messages with pageOffset
		// 1 and a PAGE_SIZE of 10 give count 20 and subList(17, 37).
		int count = Math.min(all.size(), (ChatMsgHistoryActivity.pageOffset + 1) * ChatMsgHistoryActivity.PAGE_SIZE);
		activity.historyList.clear();
		activity.historyList.addAll(all.subList(all.size() - count, all.size()));
		activity.setupAdapter(activity.historyList, activity.msgLoader.getAcc(), Integer.MAX_VALUE);
	}

	@Override
	public void onFailed() {
		activity.fallbackToLocal();
	}
}
