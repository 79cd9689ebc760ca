/*
 * Carries one exam center from the server: its id and name, fixed at construction, plus the course
 * and site course ids, which start as the empty string. It is Serializable, and CenterAdapter
 * passes one to PaperActivity as the Intent extra "center". getName returns the same field as
 * getCenterName.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 题库（考试中心）：一个科目下的一组试卷
 */
public class ExamCenter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String centerId;
	private final String centerName;
	/** 所属课程、网站课程（收藏、提问、同步用），服务器没给时为空串 */
	private String courseId = "";
	private String siteCourseId = "";

	public ExamCenter(String centerId, String centerName) {
		this.centerId = centerId;
		this.centerName = centerName;
	}

	public ExamCenter(String centerId, String centerName, String courseId, String siteCourseId) {
		this(centerId, centerName);
		// A null from the caller becomes the empty string, so getCourseId and getSiteCourseId
		// never return null.
		this.courseId = courseId == null ? "" : courseId;
		this.siteCourseId = siteCourseId == null ? "" : siteCourseId;
	}

	public String getCenterId() {
		return centerId;
	}

	public String getCenterName() {
		return centerName;
	}

	/** 同 getCenterName */
	public String getName() {
		return centerName;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}
}
