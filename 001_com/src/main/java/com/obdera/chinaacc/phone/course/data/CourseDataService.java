package com.obdera.chinaacc.phone.course.data;

import android.database.Cursor;

import com.obdera.chinaacc.phone.course.entity.Experience;
import com.obdera.frame.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的本地数据（表 course_experience）
 */
public class CourseDataService {

	/** 一门课的复习经验，按 seq 排 */
	public static List<Experience> getExperiences(String courseId) {
		List<Experience> list = new ArrayList<Experience>();
		if (courseId == null) {
			return list;
		}
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT id, title, content FROM course_experience WHERE course_id = ? ORDER BY seq",
				new String[] { courseId });
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 一篇复习经验，没有时为 null */
	public static Experience getExperience(String id) {
		Cursor c = DatabaseHelper.getInstance().rawQuery(
				"SELECT id, title, content FROM course_experience WHERE id = ?", new String[] { id });
		try {
			return c.moveToNext() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	private static Experience read(Cursor c) {
		Experience e = new Experience();
		e.setId(c.getString(0));
		e.setTitle(c.getString(1));
		e.setContent(c.getString(2));
		return e;
	}
}
