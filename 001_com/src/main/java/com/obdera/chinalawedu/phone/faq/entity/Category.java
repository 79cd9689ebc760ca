/*
 * Immutable value holding a category's numeric id, display name and owning course id;
 * CategoryRequest builds one for each entry of the categories array.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/** 课程下的一个提问分类（章） */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String name;
	private final String courseId;

	public Category(int id, String name, String courseId) {
		this.id = id;
		this.name = name;
		this.courseId = courseId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCourseId() {
		return courseId;
	}
}
