/*
 * Reads and writes the local exam_favorite table, one row per user and question, through the
 * shared DatabaseHelper. Null ids are bound as empty strings. Question content is not kept here;
 * getQuestion reads it from ExamDao's question table.
 */
package com.obdera.chinalawedu.phone.exam.db;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 本机记下的收藏题（服务器收下收藏后写入），表 exam_favorite
 */
public class ExamFavoriteDao {

	private static String str(String s) {
		return s == null ? "" : s;
	}

	public static boolean isFavorite(String questionId, String uid) {
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"select count(*) from exam_favorite where uid = ? and questionID = ?",
				new String[] { str(uid), str(questionId) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public static void addFavorite(String siteCourseId, String subjectId, String paperViewId, String questionId,
			String uid) {
		// insert or replace lets adding an existing favorite again overwrite its row instead of
		// failing on the table's keys.
		DatabaseHelper.getInstance().execSQL("insert or replace into exam_favorite (uid, questionID, siteCourseID,"
				+ " subjectID, paperViewID) values (?, ?, ?, ?, ?)",
				new Object[] { str(uid), questionId, str(siteCourseId), str(subjectId), str(paperViewId) });
	}

	/**
	 * Removes only this user's row for the question; other users' favorites of it stay.
	 */
	public static void deleteFavorite(String questionId, String uid) {
		DatabaseHelper.getInstance().execSQL("delete from exam_favorite where uid = ? and questionID = ?",
				new Object[] { str(uid), str(questionId) });
	}

	/** 同 deleteFavorite */
	public static void removeFavorite(String questionId, String uid) {
		deleteFavorite(questionId, uid);
	}

	/** 本机存的试题（题干等），没下载过时为 null */
	public static Question getQuestion(String questionId) {
		return ExamDao.getQuestion(questionId);
	}
}
