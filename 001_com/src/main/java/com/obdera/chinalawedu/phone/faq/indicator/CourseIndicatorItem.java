/*
 * Mutable subject id and name; setId and setName write the same fields as setSubjectId and
 * setSubjectName, so either pair of setters works and the last call wins.
 */
package com.obdera.chinalawedu.phone.faq.indicator;

import java.io.Serializable;

/** 按科目分页时一页的科目 */
public class CourseIndicatorItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subjectId;
	private String subjectName;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/** 同 setSubjectId */
	public void setId(String id) {
		this.subjectId = id;
	}

	/** 同 setSubjectName */
	public void setName(String name) {
		this.subjectName = name;
	}
}
