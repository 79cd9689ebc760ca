/*
 * Finds the site course id for a course-ware. It matches any course that lists the cwID in
 * new_course or course_history against exam_center rows with a non-empty siteCourseID.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 课程的本地数据
 */
public class CourseService {

	/**
	 * 课件所属课程的网站课程编号（答疑按网站课程提问）：课件 → 课程（new_course、course_history）→ 打开过的
	 * 题库所记的网站课程（exam_center）；找不到时为空串
	 */
	public static String getSiteCourseId(String cwId) {
		// A null cwId is bound as an empty string in both placeholders. There is no order by, so
		// when several rows match, which one comes back is not fixed.
		Cursor c = DatabaseHelper.getInstance().rawQuery("select siteCourseID from exam_center where siteCourseID <> ''"
				+ " and courseID in (select courseID from new_course where cwID = ? union select courseID from"
				+ " course_history where cwID = ?) limit 1", new String[] { cwId == null ? "" : cwId,
				cwId == null ? "" : cwId });
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}
}
