/*
 * Clears or deletes rows in the course-center tables, mapping the short names subject, course and
 * user_course to their table names.
 */
package com.obdera.chinalawedu.phone.shopping.db;

import android.content.Context;

import com.obdera.frame.db.DatabaseHelper;

/**
 * 选课中心用到的本地表(在应用数据库中):
 * "subject" 科目字典(表 subject_dict),"course" 选课目录(表 shop_course),"user_course" 用户已购课程
 */
public class ShoppingDbHelper {

	public ShoppingDbHelper(Context context) {
	}

	/**
	 * Any other name throws IllegalArgumentException before any SQL runs.
	 */
	private static String table(String name) {
		if ("subject".equals(name)) {
			return "subject_dict";
		}
		if ("course".equals(name)) {
			return "shop_course";
		}
		if ("user_course".equals(name)) {
			return name;
		}
		throw new IllegalArgumentException("no shop table " + name);
	}

	public void clearTable(String name) {
		DatabaseHelper.getInstance().execSQL("DELETE FROM " + table(name));
	}

	/**
	 * The where text is appended to the SQL as given, and args are bound to its ? placeholders in
	 * order.
	 */
	public void delete(String name, String where, String[] args) {
		DatabaseHelper.getInstance().execSQL("DELETE FROM " + table(name) + " WHERE " + where, args);
	}
}
