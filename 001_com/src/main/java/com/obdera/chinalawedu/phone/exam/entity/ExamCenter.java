package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 题库（考试中心）：一个科目下的一组试卷
 */
public class ExamCenter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String centerId;
	private final String centerName;

	public ExamCenter(String centerId, String centerName) {
		this.centerId = centerId;
		this.centerName = centerName;
	}

	public String getCenterId() {
		return centerId;
	}

	public String getCenterName() {
		return centerName;
	}
}
