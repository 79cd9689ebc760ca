/*
 * Holder for one subject in subject mode. The setters store raw values, and getName and
 * getSortLetters return the subject name and the first letter.
 */
package com.obdera.chinaacc.phone.course.model;

/**
 * 选课中心（科目模式）的一个科目：所属专业 courseEduId、科目 id、名称和拼音首字母（侧边字母栏按它排序定位）
 */
public class CourseSubject {

	private String courseEduId;
	private String courseSubjectId;
	private String subjectName;
	/**
	 * Has no getter of its own; it is read through getSortLetters and stays null until set.
	 */
	private String firstLetter;

	public String getCourseEduId() {
		return courseEduId;
	}

	public void setCourseEduId(String courseEduId) {
		this.courseEduId = courseEduId;
	}

	public String getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(String courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/** 列表上显示的名称 */
	public String getName() {
		// Same value as getSubjectName.
		return subjectName;
	}

	/** 排序和字母栏用的首字母（服务器给的 subjectFirstLetter） */
	public String getSortLetters() {
		return firstLetter;
	}
}
