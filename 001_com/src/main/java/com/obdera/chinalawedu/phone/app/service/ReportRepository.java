package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 学习记录中的课程信息（表 course_history）
 */
public class ReportRepository {

	/** 课程（cwID）所属的网站课程 id，答疑提问时用；没有记录时为空串 */
	public static String getSiteCourseId(String cwId) {
		if (cwId == null) {
			return "";
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select courseID from course_history where cwID = ? and courseID is not null"
						+ " order by updatetime desc limit 1",
				new String[]{cwId});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}
}
