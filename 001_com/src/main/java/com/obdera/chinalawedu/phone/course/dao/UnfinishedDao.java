/*
 * Counts half-watched videos for a user and subject with a single count query. The Context
 * constructor argument is ignored, and the object holds no state.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 没看完的视频：学习记录（表 study_record）里停在中途的视频；看完的视频播放器记为位置 0。
 */
public class UnfinishedDao {

	public UnfinishedDao(Context context) {
	}

	/** 用户在科目下停在中途（位置大于 0）的视频个数 */
	public int getUnfinishedCount(String uid, String subjectId) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select count(*) from study_record where uid = ? and subjectID = ? and position > 0",
				new String[] {uid == null ? "" : uid, subjectId == null ? "" : subjectId});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
