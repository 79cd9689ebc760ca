/*
 * Lazily created singleton that keeps each session's messages as one JSON array string in
 * AppPreference, under a key made from the session; saving replaces the whole array.
 */
package com.obdera.chinalawedu.phone.user.store;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本机保存的助教留言（按会话），服务器取不到时也能看到上次的留言
 */
public class ChatHistoryStore {
	private static ChatHistoryStore instance;

	public static synchronized ChatHistoryStore getInstance() {
		if (instance == null) {
			instance = new ChatHistoryStore();
		}
		return instance;
	}

	private static String key(String session) {
		return "chat_history_" + session;
	}

	/** 保存的留言数组，没有时为空数组 */
	public JSONArray loadHistory(String session, Context context) {
		try {
			return new JSONArray(AppPreference.getInstance().readString(key(session), "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public void saveHistory(String session, JSONArray messages) {
		AppPreference.getInstance().writeString(key(session), messages.toString());
	}
}
