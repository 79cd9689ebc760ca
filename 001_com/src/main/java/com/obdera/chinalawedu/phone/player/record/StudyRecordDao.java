/*
 * Stores and reads the playback position, in milliseconds, for one user, course ware and subject
 * in the study_record table. The constructor fixes the ids that every later savePosition and
 * getPosition call uses, so one instance serves one user and course ware.
 */
package com.obdera.chinalawedu.phone.player.record;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 学习记录：每个用户在每个课件的每个视频上看到的位置（毫秒），表 study_record。
 */
public class StudyRecordDao {
	private final String userId;
	private final String cwareId;
	private final String subjectId;

	public StudyRecordDao(Context context, String userId, String cwareId, String subjectId) {
		// Null ids become empty strings, so both the bound insert values and the query arguments
		// are non-null strings.
		this.userId = userId == null ? "" : userId;
		this.cwareId = cwareId == null ? "" : cwareId;
		this.subjectId = subjectId == null ? "" : subjectId;
	}

	/** 保存视频的播放位置 */
	public void savePosition(String videoId, int position) {
		// updateTime is the wall-clock time of the save, in milliseconds.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into study_record (uid, cwareID, videoID, subjectID, position, updateTime)"
						+ " values (?,?,?,?,?,?)",
				new Object[]{userId, cwareId, videoId, subjectId, position, System.currentTimeMillis()});
	}

	/** 记录的播放位置，没有记录时为 0 */
	public int getPosition(String videoId) {
		// The lookup matches uid, cwareID and videoID only; subjectID is written but is not part
		// of the match.
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select position from study_record where uid = ? and cwareID = ? and videoID = ?",
				new String[]{userId, cwareId, videoId == null ? "" : videoId});
		try {
			// No matching row gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
