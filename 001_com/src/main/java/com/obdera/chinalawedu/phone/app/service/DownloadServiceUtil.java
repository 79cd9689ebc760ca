/*
 * Answers purchase and per-user-subject questions with existence queries on user_course and
 * subject_dict. It also replaces a user's purchase rows with the server's bought-course list.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.database.Cursor;

import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.frame.db.DatabaseHelper;

import java.util.List;

/**
 * 用户购买的课程（表 user_course，一行为一个用户买的一门课程及其科目）和科目的下载设置（表 subject_dict）。
 * 没有购买记录就是未购买。
 */
public class DownloadServiceUtil {

	/**
	 * Any null or empty argument returns false without querying, so an empty uid always counts as
	 * not bought.
	 */
	private static boolean exists(String sql, String[] args) {
		for (String arg : args) {
			if (arg == null || arg.length() == 0) {
				return false;
			}
		}
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, args);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** 用户下载的视频加密用的密钥：本机的密钥（播放时用它解密），与用户无关 */
	public static String getEncryptKey(String uid) {
		// The uid argument is not used, so every user gets the same device key.
		return com.obdera.frame.util.KeyUtil.getKey(com.obdera.frame.activity.BaseApplication.getInstance());
	}

	/** 用户是否买了这门课程 */
	public static boolean isCourseBought(String courseId, String uid) {
		return exists("select 1 from user_course where uid = ? and courseID = ?",
				new String[]{uid, courseId});
	}

	/** 用户是否买了这个科目下的课程 */
	public static boolean isBought(String subjectId, String uid) {
		return exists("select 1 from user_course where uid = ? and subjectID = ?",
				new String[]{uid, subjectId});
	}

	/** 同 isBought（播放页的叫法） */
	public static boolean isPurchased(String subjectId, String userId) {
		return isBought(subjectId, userId);
	}

	/**
	 * 科目的视频是否按用户区分（播放和下载时带上用户 id）：科目字典中 userBound 为 1 的科目
	 */
	public static boolean isSubjectEnabled(String subjectId) {
		return exists("select 1 from subject_dict where subjectID = ? and userBound = 1",
				new String[]{subjectId});
	}

	/**
	 * 服务器给的已购课程列表（“我的课程”的已购标签）存为用户的购买记录，替换原来的记录
	 */
	public static void saveBoughtCourses(String uid, List<Course2> courses) {
		// An empty uid writes nothing, and the old rows stay.
		if (uid == null || uid.length() == 0) {
			return;
		}
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The uid's existing rows are deleted first, so an empty list leaves the user with no
		// purchases.
		db.execSQL("delete from user_course where uid = ?", new Object[]{uid});
		for (Course2 course : courses) {
			db.execSQL("insert or replace into user_course (uid, courseID, subjectID, courseName) values (?,?,?,?)",
					new Object[]{uid, course.getCourseId(), course.getSubjectId(), course.getCourseName()});
		}
	}
}
