/*
 * Stores and lists the courseware a user has listened to. saveHistory writes a row stamped with
 * the currently selected course and subject from AppConfig and the current time. query reads rows
 * back newest first into Course objects, and queryHistory is query with a fixed subject-and-user
 * filter.
 */
package com.obdera.chinalawedu.phone.course.db;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 听课记录（表 course_history）：用户在一个科目下听过的课件，每个课件一行，记着最后听的视频。
 */
public class CourseRecordDao {

	/** 用户在科目下的听课记录，最近的在前；没有时为空表 */
	public static ArrayList<Course> queryHistory(String subjectId, String uid) {
		// Either id null returns an empty list instead of querying, so callers can iterate the
		// result without a null check.
		if (subjectId == null || uid == null) {
			return new ArrayList<Course>();
		}
		return query("subjectID = ? and uid = ?", subjectId, uid);
	}

	/** 听课记录中符合 where 的行，最近的在前 */
	public static ArrayList<Course> query(String where, String... args) {
		ArrayList<Course> list = new ArrayList<Course>();
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select courseID, courseName, cwID, cwareID, cwareName, cwareUrl, subjectID, videoID"
						+ " from course_history where " + where + " order by updatetime desc", args);
		try {
			while (cursor.moveToNext()) {
				Course course = new Course();
				course.setCourseId(cursor.getString(0));
				course.setCourseName(cursor.getString(1));
				course.setCwId(cursor.getString(2));
				course.setCwareId(cursor.getString(3));
				course.setCwareName(cursor.getString(4));
				course.setCwareUrl(cursor.getString(5));
				course.setSubjectId(cursor.getString(6));
				course.setVideoId(cursor.getString(7));
				list.add(course);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 记下用户开始听课件里的一个视频（同一课件只留最后一次），课程和科目取当前选择（AppConfig）。
	 */
	public static void saveHistory(String uid, String cwareId, String cwId, String cwareName, String cwareUrl,
			String videoId) {
		// Nothing is saved without a non-empty uid and a cwareId; every other value may be null.
		if (uid == null || uid.length() == 0 || cwareId == null) {
			return;
		}
		// updatetime is the current date formatted by DateUtil, and it is the column query sorts
		// on, so the last save comes first.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into course_history (uid, cwareID, cwID, cwareName, cwareUrl, courseID,"
						+ " courseName, subjectID, videoID, updatetime) values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] {uid, cwareId, cwId, cwareName, cwareUrl, AppConfig.getCourseId(),
						AppConfig.getCourseName(), AppConfig.getSubjectId(), videoId, DateUtil.format(new Date())});
	}
}
