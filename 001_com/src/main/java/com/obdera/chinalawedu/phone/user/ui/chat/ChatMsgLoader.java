/*
 * Loads and sends messages with the class assistant through CodeListener requests tagged with TAG.
 * A load first stores the account and last-read count from the answer, so getAcc and getLastAccept
 * are current when onLoaded runs. It then passes both the parsed messages and the raw array.
 * Sending posts the uid, session key and content, and reports the outcome through AdapterCallback.
 */
package com.obdera.chinalawedu.phone.user.ui.chat;

import android.content.Context;
import android.net.Uri;

import com.obdera.chinalawedu.phone.app.helper.CodeListener;
import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.frame.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 与班级助教的留言：
 * 取留言 courseapi + CHAT_MSG_LIST ?uid=&sid=&limit=&read=1（读过即标为已读），
 * 返回 {"code":1,"acc":用户账号,"lastAccept":上次读到的条数,"msgs":[{"id","content","time","sender"}]}（旧的在前）；
 * 发留言 POST courseapi + CHAT_MSG_SEND uid、sid、content，返回 {"code":1}。
 * 请求都记在 ChatMsgActivity 的标签下。
 */
public class ChatMsgLoader {

	/** 取留言的结果 */
	public interface LoadCallback {
		void onLoaded(List<ChatMessage> messages, JSONArray json);

		void onFailed();
	}

	/** 发留言的结果 */
	public interface AdapterCallback {
		void onSent();

		void onSendFailed();
	}

	/**
	 * CustomerMsgAdapter uses the same string as its request tag, so both kinds of request share
	 * one tag.
	 */
	static final String TAG = "ChatMsgActivity";

	private final String uid;
	private final String sessionKey;
	/**
	 * Default number of messages requested. setLimit changes it for later loads.
	 */
	private int limit = 100;
	/**
	 * Empty until the first successful load.
	 */
	private String acc = "";
	/**
	 * Zero until the first successful load.
	 */
	private int lastAccept;

	public ChatMsgLoader(Context context, String uid, String sessionKey) {
		this.uid = uid;
		this.sessionKey = sessionKey;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** 用户自己的账号（留言的 sender 为它的是自己发的） */
	public String getAcc() {
		return acc;
	}

	/** 上次打开时已读到的条数，之后的是新留言 */
	public int getLastAccept() {
		return lastAccept;
	}

	private static String url(String key) {
		Properties properties = ConfigManager.getInstance().getProperties();
		return properties.getProperty("courseapi") + properties.getProperty(key);
	}

	public void load(final LoadCallback callback) {
		String url = Uri.parse(url("CHAT_MSG_LIST")).buildUpon().appendQueryParameter("uid", uid)
				.appendQueryParameter("sid", sessionKey).appendQueryParameter("limit", String.valueOf(limit))
				.appendQueryParameter("read", "1").build().toString();
		new CodeListener() {
			@Override
			protected void onOk(JSONObject json) throws Exception {
				// A missing acc becomes an empty string, and a missing lastAccept becomes 0.
				acc = json.optString("acc");
				lastAccept = json.optInt("lastAccept");
				// getJSONArray throws when msgs is missing, so the callback is not reached in that
				// case.
				JSONArray array = json.getJSONArray("msgs");
				callback.onLoaded(parse(array), array);
			}

			@Override
			protected void onFail(int code) {
				callback.onFailed();
			}
		}.get(url, TAG);
	}

	public void send(String content, final AdapterCallback callback) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sid", sessionKey);
		params.put("content", content);
		new CodeListener() {
			@Override
			protected void onOk(JSONObject json) {
				callback.onSent();
			}

			@Override
			protected void onFail(int code) {
				callback.onSendFailed();
			}
		}.post(url("CHAT_MSG_SEND"), params, TAG);
	}

	/** 留言数组转为留言 */
	public static List<ChatMessage> parse(JSONArray array) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not JSON objects are skipped, and missing fields become empty
			// strings.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(new ChatMessage(item.optString("id"), item.optString("content"), item.optString("time"),
						item.optString("sender")));
			}
		}
		return list;
	}
}
