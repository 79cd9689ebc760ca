/*
 * Reads course details back from local study history in course_history. Each lookup takes only the
 * most recently updated matching row. A missing argument or no match gives a fixed empty result:
 * an empty string for the site course id, null for the courseware.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 学习记录中的课程信息（表 course_history）
 */
public class ReportRepository {

	/** 课程（cwID）所属的网站课程 id，答疑提问时用；没有记录时为空串 */
	public static String getSiteCourseId(String cwId) {
		// A null id returns the same empty string as no match, without querying.
		if (cwId == null) {
			return "";
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select courseID from course_history where cwID = ? and courseID is not null"
						+ " order by updatetime desc limit 1",
				new String[]{cwId});
		try {
			// Rows with a null courseID are excluded, so a found row yields a non-null string.
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/** 用户最近学习的该课程的课件（cwID、cwareID）；没有学习记录时为 null */
	public static CourseWare getCourseWare(String courseId, String uid) {
		if (courseId == null || uid == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select cwID, cwareID, cwareName from course_history where courseID = ? and uid = ?"
						+ " order by updatetime desc limit 1",
				new String[]{courseId, uid});
		try {
			// No history for this user and course gives null rather than an empty CourseWare.
			if (!cursor.moveToFirst()) {
				return null;
			}
			CourseWare courseWare = new CourseWare();
			courseWare.setCwId(cursor.getString(0));
			courseWare.setCwareId(cursor.getString(1));
			courseWare.setCwareName(cursor.getString(2));
			return courseWare;
		} finally {
			cursor.close();
		}
	}
}
