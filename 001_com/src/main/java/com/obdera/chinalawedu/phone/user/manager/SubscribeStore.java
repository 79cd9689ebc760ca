/*
 * Persists news subscriptions in AppPreference. The available columns are stored as one JSON array
 * string under a fixed key. Each user's chosen column ids are stored as a comma-separated string
 * under a key built from the uid. setSubscribed reads, edits and rewrites that whole set on every
 * call.
 */
package com.obdera.chinalawedu.phone.user.manager;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资讯订阅：服务器给出的可订阅栏目（本机保存一份），以及每个用户订阅了哪些栏目（栏目编号）
 */
public class SubscribeStore {

	private static final String KEY_ITEMS = "news_subscribe_items";

	private static String key(String uid) {
		return "news_subscribed_" + uid;
	}

	/** 本机保存的可订阅栏目，没有时为空表 */
	public static List<SubjectInfo> getSubscriptions() {
		List<SubjectInfo> items = new ArrayList<SubjectInfo>();
		// A malformed entry stops the loop, but the columns parsed before it are still returned.
		try {
			JSONArray array = new JSONArray(AppPreference.getInstance().readString(KEY_ITEMS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(new SubjectInfo(item.optString("subjectID"), item.optString("subjectName")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** 保存服务器给出的栏目数组（subjectID、subjectName） */
	public static void saveSubscriptions(JSONArray items) {
		AppPreference.getInstance().writeString(KEY_ITEMS, items.toString());
	}

	/** 用户订阅的栏目编号 */
	public static Set<String> getSubscribed(String uid) {
		Set<String> ids = new HashSet<String>();
		String saved = AppPreference.getInstance().readString(key(uid), "");
		// An empty stored string splits into one empty token, which the length check drops, so the
		// result is an empty set.
		for (String id : saved.split(",")) {
			if (id.length() > 0) {
				ids.add(id);
			}
		}
		return ids;
	}

	public static void setSubscribed(String uid, String subjectId, boolean subscribed) {
		Set<String> ids = getSubscribed(uid);
		if (subscribed) {
			ids.add(subjectId);
		} else {
			ids.remove(subjectId);
		}
		// Ids are written back in HashSet iteration order, not insertion order, and duplicates
		// have already collapsed.
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		AppPreference.getInstance().writeString(key(uid), sb.toString());
	}
}
