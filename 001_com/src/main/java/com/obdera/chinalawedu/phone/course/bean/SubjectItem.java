/*
 * Immutable subject record holding its id, display name and major id, all fixed in the constructor
 * and read through getters.
 */
package com.obdera.chinalawedu.phone.course.bean;

/**
 * 一个科目（我的科目、选专业后的科目表）：编号、名称和所属的专业
 */
public class SubjectItem {

	private final String subjectId;
	private final String subjectName;
	private final String majorId;

	public SubjectItem(String subjectId, String subjectName, String majorId) {
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.majorId = majorId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getMajorId() {
		return majorId;
	}
}
