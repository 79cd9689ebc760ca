/*
 * Uploads a user's changed study-record rows incrementally, using a per-user high-water mark of
 * updateTime kept in the sync_state SharedPreferences. Rows newer than the mark are read oldest
 * first and sent as one JSON batch. The mark moves to the newest uploaded time only after the
 * server answers code 1, so any failure leaves those rows to be sent again on the next call.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 把听课记录（表 study_record：每个视频看到的位置）上传到服务器，服务器据此给出下次开始听的时间。
 * 只传上次同步之后有变化的记录；在调用线程上同步执行（不要在主线程调用），结束后给 handler 发 what=1。
 * <p>
 * POST examapi + COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE，参数 history（JSON 数组，每项 cwareID、
 * videoID、subjectID、position 毫秒、updateTime "yyyy-MM-dd HH:mm:ss"）、uid、ptime、version、platformSource=1、
 * pkey = md5(history + ptime + PERSONAL_KEY)；应答 {"code":"1"} 表示已保存。
 */
public class CourseHistorySyncer {
	private static final String TAG = "SYNC";
	private static final String PREFS = "sync_state";
	public static final int MSG_HISTORY_DONE = 1;

	private final Context context;
	private final Handler handler;

	public CourseHistorySyncer(Context context, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public void sync(String versionName) {
		try {
			upload(versionName);
		} finally {
			// Runs in finally, so the handler gets MSG_HISTORY_DONE after an early return, a
			// rejected upload or a runtime exception alike.
			handler.sendEmptyMessage(MSG_HISTORY_DONE);
		}
	}

	private void upload(String versionName) {
		String uid = AppConfig.getUserId();
		// 未登录时没有要上传的记录
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The mark is kept per uid, so switching users does not skip the other user's unsent rows.
		String syncedKey = "history_" + uid;
		long syncedUntil = prefs.getLong(syncedKey, 0);
		JSONArray history = new JSONArray();
		// newest starts at the old mark and only grows. With mark 1,000 and rows at 1,200 and
		// 1,500, both rows are sent and the mark becomes 1,500.
		long newest = syncedUntil;
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select cwareID, videoID, subjectID, position, updateTime from study_record"
						+ " where uid = ? and updateTime > ? order by updateTime",
				new String[] { uid, String.valueOf(syncedUntil) });
		try {
			while (cursor.moveToNext()) {
				long updateTime = cursor.getLong(4);
				JSONObject item = new JSONObject();
				item.put("cwareID", cursor.getString(0));
				item.put("videoID", cursor.getString(1));
				// A null subjectID is sent as an empty string.
				item.put("subjectID", cursor.getString(2) == null ? "" : cursor.getString(2));
				item.put("position", cursor.getInt(3));
				item.put("updateTime", DateUtil.format(new Date(updateTime)));
				history.put(item);
				newest = Math.max(newest, updateTime);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "听课记录无法组成JSON " + e);
			return;
		} finally {
			cursor.close();
		}
		// Nothing has changed since the mark, so no request is made.
		if (history.length() == 0) {
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		String ptime = DateUtil.format(new Date());
		String historyParam = history.toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("history", historyParam);
		params.put("uid", uid);
		params.put("ptime", ptime);
		params.put("version", versionName == null ? "" : versionName);
		params.put("platformSource", "1");
		// pkey hashes the exact history string that is sent, plus ptime and PERSONAL_KEY, so
		// historyParam must not be rebuilt after this line.
		params.put("pkey", HashUtil.md5(historyParam + ptime + properties.getProperty("PERSONAL_KEY")));
		String reply = HttpUtil.postWithString(properties.getProperty("examapi")
				+ properties.getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE"), params, "UTF-8");
		// A null reply is treated as a network failure, and the mark is left unchanged.
		if (reply == null) {
			Logger.d(TAG, "听课记录上传失败：网络");
			return;
		}
		try {
			if ("1".equals(new JSONObject(reply).optString("code"))) {
				// commit writes synchronously, so the mark is saved before the method returns.
				// optString turns both "1" and the number 1 into "1".
				prefs.edit().putLong(syncedKey, newest).commit();
				Logger.d(TAG, "听课记录已上传 " + history.length() + " 条");
			} else {
				Logger.d(TAG, "听课记录上传未被接受：" + reply);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "听课记录上传的应答无法解析：" + reply);
		}
	}
}
