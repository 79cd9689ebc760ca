/*
 * Uploads recorded learning actions in batches. sync loops on uploadBatch, which reads up to BATCH
 * rows from analytics_action in ascending _id order, turns them into a JSON array, signs and posts
 * it, and deletes the sent rows once the reply is accepted. The loop goes on only while a full
 * batch was accepted, so a short batch, an empty table or any failure ends it. The finally block
 * sends the done message even if an exception escapes the loop.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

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
 * 上传学习行为：播放页记下的操作（表 analytics_action，com.obdera.analytics.ActionLogger 写入）。
 * 每批最多 BATCH 条，服务器收下的行从表中删去，不会重复上传。在调用线程上同步执行（不要在主线程调用），
 * 结束后给 handler 发 what=3（同步服务不等这一项，只等听课记录和做题数据）。
 * <p>
 * POST courseapi + SYNC_LEARNING_ACTIONS，参数 actions（JSON 数组，每项 uid、cwareID、videoID、actionType、
 * playTime、seekTime、extra、volume、brightness、playType、actionTime "yyyy-MM-dd HH:mm:ss"）、time、
 * platformSource=1、pkey = md5(actions + time + PERSONAL_KEY)；应答 {"code":"1"} 表示已收下。
 */
public class LearningSyncer {
	private static final String TAG = "SYNC";
	private static final int BATCH = 200;
	/**
	 * Handler what value, sent once per sync call whether the upload succeeded or not.
	 */
	public static final int MSG_LEARNING_DONE = 3;

	private final Handler handler;

	public LearningSyncer(Context context, Handler handler) {
		this.handler = handler;
	}

	public void sync() {
		try {
			// 一批成功后再传下一批，失败就停下，留到下次
			while (uploadBatch()) {
			}
		} finally {
			handler.sendEmptyMessage(MSG_LEARNING_DONE);
		}
	}

	/** 上传一批，传完且表中还可能有剩余时返回 true */
	private boolean uploadBatch() {
		JSONArray actions = new JSONArray();
		// The query takes the lowest ids first, so every row with _id <= lastId was in this batch
		// when it was read.
		long lastId = -1;
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select _id, uid, cwareID, videoID, actionType, playTime, seekTime, extra, volume, brightness,"
						+ " playType, actionTime from analytics_action order by _id limit ?",
				new String[] { String.valueOf(BATCH) });
		try {
			String[] names = { "uid", "cwareID", "videoID", "actionType", "playTime", "seekTime", "extra", "volume",
					"brightness", "playType" };
			while (cursor.moveToNext()) {
				JSONObject item = new JSONObject();
				for (int i = 0; i < names.length; i++) {
					// Column 0 is _id, so names[i] reads column i+1 and the ten names cover
					// columns 1 to 10. Nulls become empty strings so every key is present in each
					// item.
					String value = cursor.getString(i + 1);
					item.put(names[i], value == null ? "" : value);
				}
				// Column 11 is read as a long and turned into a Date, taken as epoch milliseconds,
				// then formatted as text for the server.
				item.put("actionTime", DateUtil.format(new Date(cursor.getLong(11))));
				actions.put(item);
				lastId = cursor.getLong(0);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "学习行为无法组成JSON " + e);
			return false;
		} finally {
			cursor.close();
		}
		// An empty table means nothing to send, and the loop ends.
		if (actions.length() == 0) {
			return false;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		String time = DateUtil.format(new Date());
		// The signature must cover exactly the text that is sent, so the array is serialised once
		// and reused for both the parameter and the hash.
		String actionsParam = actions.toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("actions", actionsParam);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("pkey", HashUtil.md5(actionsParam + time + properties.getProperty("PERSONAL_KEY")));
		String reply = HttpUtil.postWithString(properties.getProperty("courseapi")
				+ properties.getProperty("SYNC_LEARNING_ACTIONS"), params, "UTF-8");
		// A null reply counts as a network failure, and the rows stay for the next sync.
		if (reply == null) {
			Logger.d(TAG, "学习行为上传失败：网络");
			return false;
		}
		try {
			if (!"1".equals(new JSONObject(reply).optString("code"))) {
				Logger.d(TAG, "学习行为上传未被接受：" + reply);
				return false;
			}
		} catch (JSONException e) {
			Logger.error(TAG, "学习行为上传的应答无法解析：" + reply);
			return false;
		}
		// Rows are deleted only after the server accepts them, so a failed upload leaves them to
		// be retried.
		DatabaseHelper.getInstance().execSQL("delete from analytics_action where _id <= ?", new Object[] { lastId });
		Logger.d(TAG, "学习行为已上传 " + actions.length() + " 条");
		// A full batch may mean more rows remain. For example, 450 rows go up as 200, 200 and 50,
		// and the 50 ends the loop. With exactly 200 rows, a second pass finds the table empty and
		// returns false.
		return actions.length() == BATCH;
	}
}
