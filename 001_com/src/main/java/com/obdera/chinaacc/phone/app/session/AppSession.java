/*
 * Static holder for the selected course id, shared across the process and null until it is set.
 */
package com.obdera.chinaacc.phone.app.session;

/**
 * 当前选中的课程
 */
public class AppSession {

	private static String courseId;

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String id) {
		courseId = id;
	}
}
