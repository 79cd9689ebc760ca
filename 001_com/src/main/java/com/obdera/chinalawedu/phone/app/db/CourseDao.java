/*
 * Reads and rewrites the course catalogue stored in the shop_course table. saveAll numbers rows in
 * list order, and every query sorts by that number. queryAll and search share one column list and
 * one cursor-to-Course mapping.
 */
package com.obdera.chinalawedu.phone.app.db;

import android.content.Context;
import android.database.Cursor;

import com.obdera.chinalawedu.phone.app.entity.Course;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的选课目录(表 shop_course)
 */
public class CourseDao {

	/**
	 * Column order here fixes the cursor indexes read in query: 0 tutorID, 1 tutorName, 2 topicID,
	 * 3 topicName.
	 */
	private static final String COLUMNS = "SELECT tutorID, tutorName, topicID, topicName FROM shop_course";

	public CourseDao(Context context) {
	}

	public List<Course> queryAll() {
		// Sorting by seq returns courses in the order they were last passed to saveAll.
		return query(COLUMNS + " ORDER BY seq", new String[0]);
	}

	/** 辅导或专题名称中含有 text 的项 */
	public List<Course> search(String text) {
		// The text is trimmed and wrapped for a contains-match, so " civil " becomes "%civil%".
		// The same pattern is applied to both names.
		String like = "%" + text.trim() + "%";
		return query(COLUMNS + " WHERE tutorName LIKE ? OR topicName LIKE ? ORDER BY seq", new String[] { like, like });
	}

	/** 用新目录替换本地目录 */
	public void saveAll(List<Course> courses) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// Clears the table first, so the catalogue afterwards contains only this list.
		db.execSQL("DELETE FROM shop_course");
		// seq starts at 0 and follows list position, which is what the ORDER BY seq queries rely
		// on.
		int seq = 0;
		for (Course c : courses) {
			db.execSQL("INSERT OR REPLACE INTO shop_course (topicID, topicName, tutorID, tutorName, seq) VALUES (?, ?, ?, ?, ?)",
					new Object[] { c.getTopicId(), c.getTopicName(), c.getTutorId(), c.getTutorName(), seq++ });
		}
	}

	private List<Course> query(String sql, String[] args) {
		List<Course> courses = new ArrayList<Course>();
		// The cursor is closed in finally so it is released even if reading a row throws.
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Course c = new Course();
				c.setTutorId(cursor.getString(0));
				c.setTutorName(cursor.getString(1));
				c.setTopicId(cursor.getString(2));
				c.setTopicName(cursor.getString(3));
				courses.add(c);
			}
		} finally {
			cursor.close();
		}
		return courses;
	}
}
