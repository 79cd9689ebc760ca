/*
 * Answers home-screen questions with direct SQL through the shared DatabaseHelper instance; the
 * context passed to the constructor is not kept.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 课程首页读的本机记录：视频的下载记录（表 download）和用户课程的新课件（表 new_course）。
 */
public class CourseDao {

	public CourseDao(Context context) {
	}

	/**
	 * 科目中用户所买课程的新课件里还没听过的个数（new_course 中不在 course_history 里的课件）
	 */
	public int getNewCount(String subjectId, String uid) {
		// Arguments follow the placeholders in order: uid for user_course, then subjectId, then
		// uid again for course_history.
		return count("select count(*) from new_course where courseID in"
				+ " (select courseID from user_course where uid = ? and subjectID = ?)"
				+ " and cwareID not in (select cwareID from course_history where uid = ?)",
				new String[] {uid, subjectId, uid});
	}

	/**
	 * 视频的下载记录：isdownload（0 下载中，1 已下载），没有记录时为 -1
	 */
	public int getVideoRecord(String cwareId, int videoId) {
		// The int video id is converted to text to fit the String[] argument array.
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select isdownload from download where cwareID = ? and _id = ?",
				new String[] {cwareId, String.valueOf(videoId)});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads the first column of the first row; an empty result counts as 0.
	 */
	private static int count(String sql, String[] args) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 视频的保存目录（表 download），没有下载记录时为 null */
	public String getDownloadPath(String cwareId, String videoId) {
		// Delegates to CourseQuery, which also returns null when either id is null.
		return CourseQuery.getVideoPath(cwareId, videoId);
	}
}
