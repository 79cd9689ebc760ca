/*
 * Reads the user's most recent subject choice from the local database. This class only reads
 * subject_history and writes nothing to it.
 */
package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.Subject;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 用户选过的科目（表 subject_history）。
 */
public class SubjectDao {

	/**
	 * 用户最后选的科目（updatetime 最大的一行），没有时为 null。
	 */
	public static Subject getLastSubject(String uid) {
		// A null uid returns null without querying, the same result as a user with no history.
		if (uid == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select subjectID, boardID, subjectName from subject_history"
						+ " where uid = ? order by updatetime desc limit 1",
				new String[] {uid});
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Columns are read by position, so the select list above must stay in the order
			// subjectID, boardID, subjectName.
			Subject subject = new Subject();
			subject.setId(cursor.getString(0));
			subject.setBoardId(cursor.getString(1));
			subject.setName(cursor.getString(2));
			return subject;
		} finally {
			cursor.close();
		}
	}
}
