/*
 * Fetches other users' interactions since a start time on a background thread and turns each JSON
 * item into a GsonInteractItem. On the main thread it inserts each item as a row in the nearby
 * message provider. It then tells the presenter how many arrived and, when any did, hands the
 * newest item time to saveLastTime. Any exception while fetching or parsing turns the whole result
 * into code 0, so nothing is stored.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.obdera.acc.classroom.sdk.gson.GsonInteractItem;
import com.obdera.acc.classroom.sdk.gson.GsonInteractResult;
import com.obdera.chinalawedu.phone.user.service.NearMsgContentProvider;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 取上次之后别的同学对我的互动：参数依次为版本、uid、平台 "1"、开始时间；
 * GET locationapi + NEARBY_INTERACTIONS ?version=&uid=&platform=&start=，
 * 应答 {"code":1,"items":[{"fromUid","fromName","icon","type","time"}]}。新的存入附近消息表，页面上提示条数。
 */
class NearbyMessageTask extends AsyncTask<String, Void, GsonInteractResult> {
	private final NearbyUserActivity activity;
	private String uid;

	NearbyMessageTask(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected GsonInteractResult doInBackground(String... args) {
		// The uid is kept in a field because onPostExecute writes it into every row as my_uid.
		uid = args[1];
		GsonInteractResult result = new GsonInteractResult();
		try {
			Properties p = ConfigManager.getInstance().getProperties();
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("version", args[0]);
			params.put("uid", args[1]);
			params.put("platform", args[2]);
			params.put("start", args[3]);
			JSONObject json = new JSONObject(HttpUtil.getWithString(p.getProperty("locationapi")
					+ p.getProperty("NEARBY_INTERACTIONS"), params));
			result.code = json.optInt("code");
			JSONArray items = json.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				GsonInteractItem item = new GsonInteractItem();
				// A missing or non-numeric fromUid throws here. The outer catch then sets code 0,
				// so items already added are never stored.
				item.praiseUserID = Long.parseLong(o.optString("fromUid"));
				item.username = o.optString("fromName");
				item.actiontype = o.optInt("type");
				item.iconurl = o.optString("icon");
				try {
					// The time is parsed in the default time zone. A missing field gives an empty
					// string, which fails to parse and falls back to the current time.
					item.updatetime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.optString("time"));
				} catch (java.text.ParseException e) {
					item.updatetime = new Date();
				}
				result.items.add(item);
			}
		} catch (Exception e) {
			result.code = 0;
		}
		return result;
	}

	@Override
	protected void onPostExecute(GsonInteractResult result) {
		// Nothing is stored when the server did not answer code 1 or when the screen is closing.
		if (result.code != 1 || activity.isFinishing()) {
			return;
		}
		Date last = null;
		for (GsonInteractItem item : result.items) {
			ContentValues cv = new ContentValues();
			cv.put("my_uid", Long.parseLong(uid));
			cv.put("her_uid", item.praiseUserID);
			cv.put("her_name", item.username);
			cv.put("her_icon", item.iconurl);
			cv.put("type", item.actiontype);
			cv.put("date", item.updatetime.getTime());
			// last holds the newest time whatever the item order. For example, items at 10:05 then
			// 10:00 leave 10:05.
			last = last == null || item.updatetime.after(last) ? item.updatetime : last;
			activity.getContentResolver().insert(NearMsgContentProvider.CONTENT_URI, cv);
		}
		// This is also called for zero items, and in that case the presenter hides the hint.
		activity.nearbyPresenter.showNewMessages(result.items.size());
		if (last != null) {
			activity.saveLastTime(uid, last);
		}
	}
}
