/*
 * Looks up the chapter package id for a subject and a user in chapter_package. It returns the
 * first match, or an empty string when there is none.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 科目的章节包
 */
public class ChapterService {

	public static String getChapterPackageId(String subjectId, String uid) {
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"SELECT chapterPackageID FROM chapter_package WHERE subjectID = ? AND uid = ?",
				new String[] { subjectId, uid });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}
}
