/*
 * Caches each course's latest course wares in the new_course table so they can be shown offline.
 * saveNewCourses replaces a course's rows with the list it is given, and getNewCourses reads them
 * back newest first, carrying each row's updateTime in the course ware's note field.
 */
package com.obdera.chinalawedu.phone.push.dao;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的最新课件（表 new_course），联网取到后存下，离线时照样显示。课件的 note 为更新时间。
 */
public class NewCourseStore {

	public NewCourseStore(Context context) {
	}

	/** 课程的最新课件，新的在前 */
	public List<CourseWare> getNewCourses(String courseId) {
		List<CourseWare> list = new ArrayList<CourseWare>();
		// A null course id returns an empty list without running a query.
		if (courseId == null) {
			return list;
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select cwareID, cwID, cwareName, cwareUrl, updateTime from new_course where courseID = ?"
						+ " order by updateTime desc",
				new String[] {courseId});
		try {
			while (cursor.moveToNext()) {
				CourseWare cware = new CourseWare();
				cware.setCwareId(cursor.getString(0));
				cware.setCwId(cursor.getString(1));
				cware.setCwareName(cursor.getString(2));
				cware.setCwareUrl(cursor.getString(3));
				// The note field carries updateTime, the same value saveNewCourses writes from
				// getNote.
				cware.setNote(cursor.getString(4));
				list.add(cware);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 用服务器给的列表替换课程原来存的最新课件 */
	public void saveNewCourses(String courseId, List<CourseWare> cwares) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// Deleting first makes the new list replace the course's rows; an empty list leaves the
		// course with none.
		db.execSQL("delete from new_course where courseID = ?", new Object[] {courseId});
		for (CourseWare cware : cwares) {
			db.execSQL("insert or replace into new_course (courseID, cwareID, cwID, cwareName, cwareUrl, updateTime)"
					+ " values (?,?,?,?,?,?)", new Object[] {courseId, cware.getCwareId(), cware.getCwId(),
					cware.getName(), cware.getCwareUrl(), cware.getNote()});
		}
	}
}
