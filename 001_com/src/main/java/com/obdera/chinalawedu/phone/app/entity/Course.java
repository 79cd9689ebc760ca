/*
 * Plain bean for one catalogue entry, filled by CourseDao from the four shop_course columns.
 */
package com.obdera.chinalawedu.phone.app.entity;

/**
 * 选课目录中的一项: 辅导(分组)下的一个专题
 */
public class Course {

	private String tutorId;
	private String tutorName;
	private String topicId;
	private String topicName;

	public String getTutorId() {
		return tutorId;
	}

	public void setTutorId(String tutorId) {
		this.tutorId = tutorId;
	}

	public String getTutorName() {
		return tutorName;
	}

	public void setTutorName(String tutorName) {
		this.tutorName = tutorName;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
