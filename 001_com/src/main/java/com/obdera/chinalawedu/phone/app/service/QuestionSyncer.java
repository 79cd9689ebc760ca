/*
 * Uploads the current user's pending exam records in one request. It reads every row for that user
 * with synced = 0, builds a JSON array, signs and posts it, and marks those rows synced when the
 * reply code is "1". Any early exit leaves the rows pending, so the next call sends them again: no
 * user, a JSON error, no rows, or a null, rejected or unparsable reply. Rows are kept in the table
 * after upload; only their flag changes.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.content.Context;
import android.database.Cursor;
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
 * 上传做题数据：当前用户做完、还没有同步的试卷记录（表 exam_record，synced = 0），服务器收下后标为已同步。
 * 在调用线程上同步执行（不要在主线程调用）。
 * <p>
 * POST examapi + EXAM_QZ_SAVE_RECORDS，参数 userID、records（JSON 数组，每项 centerID、paperViewID、
 * answers、score、useTime、finishTime）、time、platformSource=1、pkey = md5(userID + time + PERSONAL_KEY3)；
 * 应答 {"code":"1"} 表示已收下。
 */
public class QuestionSyncer {
	private static final String TAG = "SYNC";

	public QuestionSyncer(Context context) {
	}

	/**
	 * @param params 不用（与其他同步任务的调用方式一致）
	 */
	public void sync(String[] params) {
		// Rows are filtered by uid, so without one there is nothing to query.
		String uid = AppConfig.getUserId();
		// 未登录时没有要上传的记录
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		JSONArray records = new JSONArray();
		// Highest _id sent. The later update is capped at it, so records saved while the request
		// is in flight stay pending.
		long lastId = -1;
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select _id, centerID, paperViewID, answers, score, useTime, finishTime from exam_record"
						+ " where uid = ? and synced = 0 order by _id",
				new String[] { uid });
		try {
			while (cursor.moveToNext()) {
				JSONObject item = new JSONObject();
				item.put("centerID", nullToEmpty(cursor.getString(1)));
				item.put("paperViewID", nullToEmpty(cursor.getString(2)));
				item.put("answers", nullToEmpty(cursor.getString(3)));
				item.put("score", nullToEmpty(cursor.getString(4)));
				// useTime is sent as a number. The other fields are sent as strings.
				item.put("useTime", cursor.getLong(5));
				item.put("finishTime", nullToEmpty(cursor.getString(6)));
				records.put(item);
				lastId = cursor.getLong(0);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "做题记录无法组成JSON " + e);
			return;
		} finally {
			cursor.close();
		}
		if (records.length() == 0) {
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		String time = DateUtil.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", uid);
		map.put("records", records.toString());
		map.put("time", time);
		map.put("platformSource", "1");
		// Here the signature covers the user id and the time, not the records text.
		map.put("pkey", HashUtil.md5(uid + time + properties.getProperty("PERSONAL_KEY3")));
		String reply = HttpUtil.postWithString(properties.getProperty("examapi")
				+ properties.getProperty("EXAM_QZ_SAVE_RECORDS"), map, "UTF-8");
		if (reply == null) {
			Logger.d(TAG, "做题记录上传失败：网络");
			return;
		}
		try {
			// The update repeats uid and synced = 0 besides the _id cap, so it touches only this
			// user's rows that were pending, up to the last one sent.
			if ("1".equals(new JSONObject(reply).optString("code"))) {
				DatabaseHelper.getInstance().execSQL(
						"update exam_record set synced = 1 where uid = ? and synced = 0 and _id <= ?",
						new Object[] { uid, lastId });
				Logger.d(TAG, "做题记录已上传 " + records.length() + " 条");
			} else {
				Logger.d(TAG, "做题记录上传未被接受：" + reply);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "做题记录上传的应答无法解析：" + reply);
		}
	}

	/**
	 * Keeps each string key present in the JSON item even when its column is null.
	 */
	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
