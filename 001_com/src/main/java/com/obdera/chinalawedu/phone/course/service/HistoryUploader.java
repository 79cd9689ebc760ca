/*
 * Collects a user's viewing positions for one subject and turns them into the JSON array sent as
 * the history parameter. getHistoryRecords joins study_record with course_history to attach each
 * courseware's cwID. buildHistoryParam takes the list it returns and serializes it.
 */
package com.obdera.chinalawedu.phone.course.service;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传听课记录：用户在科目下每个视频看到的位置（表 study_record，课程编号取自 course_history），
 * 作为下次开始听的时间（秒）交给服务器。
 */
public class HistoryUploader {

	/** 要上传的记录，每条为 {uid, cwID, cwareID, videoID, nextBeginTime} */
	public static List<JSONObject> getHistoryRecords(String uid, String subjectId) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		// Null ids return an empty list, which buildHistoryParam turns into "[]".
		if (uid == null || subjectId == null) {
			return records;
		}
		// The inner join keeps only study records whose courseware has a course_history row for
		// the same user; ordering by updateTime sends the oldest first.
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select h.cwID, r.cwareID, r.videoID, r.position from study_record r"
						+ " join course_history h on h.uid = r.uid and h.cwareID = r.cwareID"
						+ " where r.uid = ? and r.subjectID = ? order by r.updateTime",
				new String[] {uid, subjectId});
		try {
			while (cursor.moveToNext()) {
				JSONObject record = new JSONObject();
				record.put("uid", uid);
				record.put("cwID", cursor.getString(0));
				record.put("cwareID", cursor.getString(1));
				record.put("videoID", cursor.getString(2));
				// position is divided by 1000 with truncation, so 90500 becomes "90", sent as a
				// string.
				record.put("nextBeginTime", String.valueOf(cursor.getInt(3) / 1000));
				records.add(record);
			}
		} catch (JSONException e) {
			// put declares the checked JSONException; rethrowing it unchecked means callers need
			// no catch, and the cursor is still closed.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return records;
	}

	/** 上传参数 history：记录组成的 JSON 数组 */
	public static String buildHistoryParam(List records) {
		JSONArray array = new JSONArray();
		// Each record is added as given; a JSONObject is nested as an object, so the result is an
		// array of objects.
		for (Object record : records) {
			array.put(record);
		}
		return array.toString();
	}
}
