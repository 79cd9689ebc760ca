/*
 * Load callback for the chat page. A successful load clears the loading and retry flags, saves the
 * array under the current user's session and replaces historyList. show then copies the newest
 * pages into msgList, and the load-more listener reuses show.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.chinalawedu.phone.user.store.ChatHistoryStore;
import com.obdera.chinalawedu.phone.user.ui.chat.ChatMsgLoader;

import org.json.JSONArray;

import java.util.List;

/**
 * 留言取到后：存在本机，显示最近的 (pageOffset + 1) * PAGE_SIZE 条；取不到时交给 fallbackToLocal
 */
class ChatMsgLoadCallback implements ChatMsgLoader.LoadCallback {
	private final ChatMsgActivity activity;

	ChatMsgLoadCallback(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(List<ChatMessage> messages, JSONArray json) {
		activity.loading = false;
		activity.retryPending = false;
		activity.hideLoading();
		activity.setLoadErrVisible(false);
		activity.historyJson = json.toString();
		ChatHistoryStore.getInstance().saveHistory(AccountManager.getInstance().getSession(AppConfig.getUid()), json);
		activity.historyList = messages;
		show(activity);
	}

	/** 显示 historyList 的最近几页 */
	static void show(ChatMsgActivity activity) {
		List<ChatMessage> all = activity.historyList;
		int count = Math.min(all.size(), (ChatMsgActivity.pageOffset + 1) * ChatMsgActivity.PAGE_SIZE);
		// hidden counts the older messages left out; for example, 25 messages with a PAGE_SIZE of
		// 10 at pageOffset 0 leave 15 hidden and show the last 10.
		int hidden = all.size() - count;
		activity.msgList.clear();
		activity.msgList.addAll(all.subList(hidden, all.size()));
		// The loader's last-accept position is reduced by hidden, so it counts from the start of
		// msgList instead of from the start of the full list.
		activity.setupAdapter(activity.msgList, activity.msgLoader.getAcc(),
				activity.msgLoader.getLastAccept() - hidden);
	}

	@Override
	public void onFailed() {
		activity.loading = false;
		activity.fallbackToLocal();
	}
}
