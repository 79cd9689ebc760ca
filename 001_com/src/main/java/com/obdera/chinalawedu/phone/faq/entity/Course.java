/*
 * Immutable course id and display name; CourseRequest creates one per element of the courses
 * array, reading both with optString.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/** 可以提问的一门课程 */
public class Course implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;

	public Course(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
