/*
 * Mutable holder for one review experience's id, title and content, which CourseDataService.read
 * fills from a table row.
 */
package com.obdera.chinaacc.phone.course.entity;

/**
 * 一篇复习经验
 */
public class Experience {

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
