package com.obdera.chinalawedu.phone.course.dao;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 课程的查询：最近听的课件（表 course_history）和视频的保存路径（表 download）。
 */
public class CourseQuery {

	/**
	 * 用户最近听过的课件（updatetime 最大的一行），没有时为 null。
	 */
	public static Course getRecentCourse(String uid) {
		if (uid == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select courseID, courseName, cwID, cwareID, cwareName, cwareUrl, subjectID, videoID"
						+ " from course_history where uid = ? order by updatetime desc limit 1",
				new String[] {uid});
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Course course = new Course();
			course.setCourseId(cursor.getString(0));
			course.setCourseName(cursor.getString(1));
			course.setCwId(cursor.getString(2));
			course.setCwareId(cursor.getString(3));
			course.setCwareName(cursor.getString(4));
			course.setCwareUrl(cursor.getString(5));
			course.setSubjectId(cursor.getString(6));
			course.setVideoId(cursor.getString(7));
			return course;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 视频的保存路径，没有下载记录时为 null。
	 */
	public static String getVideoPath(String cwareId, String videoId) {
		if (cwareId == null || videoId == null) {
			return null;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select path from download where cwareID = ? and _id = ?",
				new String[] {cwareId, videoId});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
