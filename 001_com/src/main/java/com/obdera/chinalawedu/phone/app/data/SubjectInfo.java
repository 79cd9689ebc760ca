/*
 * Serializable, immutable subject record. getId and getName are aliases that return the same two
 * fields as the longer getters.
 */
package com.obdera.chinalawedu.phone.app.data;

import java.io.Serializable;

/**
 * 用户的一个科目（“我的考试”）：科目编号和名称
 */
public class SubjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String subjectId;
	private final String subjectName;

	public SubjectInfo(String subjectId, String subjectName) {
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/** 同 getSubjectId */
	public String getId() {
		return subjectId;
	}

	/** 同 getSubjectName */
	public String getName() {
		return subjectName;
	}
}
