/*
 * Plain mutable holder for one course in the user's course list, with a getter and setter per
 * field and no logic. All four fields stay null until their setters are called.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 我的课程列表中的一门课（课程 id、名称、所属科目、课程代码）。
 */
public class Course2 {

	private String courseId;
	private String courseName;
	private String subjectId;
	private String courseCode;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
}
