/*
 * Reads and writes string values in the private preferences file "exam_center_cache".
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 题库的小数据（如每个科目、用户上次做的试卷 "lastExam-科目-用户" → "题库编号-试卷编号"）
 */
public class CenterCache {
	private final SharedPreferences prefs;

	public CenterCache(Context context) {
		prefs = context.getSharedPreferences("exam_center_cache", Context.MODE_PRIVATE);
	}

	/** 没有时为空串 */
	public String read(String key) {
		return prefs.getString(key, "");
	}

	public void write(String key, String value) {
		// apply writes in the background and reports no result, so a later read sees the value at
		// once, but disk failures go unnoticed.
		prefs.edit().putString(key, value).apply();
	}
}
