/*
 * Sets the bought flag of each given course by looking up the current uid and course id in the
 * user_course table, one query per course. A logged-out user is looked up with an empty uid.
 */
package com.obdera.chinalawedu.phone.shopping.util;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;
import com.obdera.frame.db.DatabaseHelper;

import java.util.List;

/**
 * 标出当前用户已购买的课程(表 user_course)
 */
public class CourseMarker {

	public CourseMarker(Context context, String[] albumIds) {
	}

	public void mark(List<ShopCourse> courses) {
		String uid = AppConfig.isLoggedIn() ? AppConfig.getUid() : "";
		for (ShopCourse course : courses) {
			Cursor cursor = DatabaseHelper.getInstance().rawQuery(
					"SELECT 1 FROM user_course WHERE uid = ? AND courseID = ?",
					new String[] { uid, course.getCourseId() });
			try {
				// moveToFirst is true only when at least one row matched.
				course.setBought(cursor.moveToFirst());
			} finally {
				cursor.close();
			}
		}
	}
}
