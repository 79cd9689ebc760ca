/*
 * Immutable serializable holder for a single exam-subject id fixed at construction; a different
 * subject needs a new instance.
 */
package com.obdera.chinalawedu.phone.course.entity;

import java.io.Serializable;

/**
 * 课件：机考系统按课件所属的考试科目登录
 */
public class Cware implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String eduSubjectId;

	public Cware(String eduSubjectId) {
		this.eduSubjectId = eduSubjectId;
	}

	public String getEduSubjectId() {
		return eduSubjectId;
	}
}
