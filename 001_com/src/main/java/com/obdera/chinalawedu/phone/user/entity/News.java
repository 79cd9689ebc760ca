/*
 * Value object for one news entry, filled once through the constructor and then only read through
 * getters; being Serializable, it can be put into an Intent or Bundle extra.
 */
package com.obdera.chinalawedu.phone.user.entity;

import java.io.Serializable;

/**
 * 一条资讯（资讯列表、考试资讯）：标题、时间、栏目和网页地址
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String time;
	private String category;
	private String url;

	public News(String id, String title, String time, String category, String url) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.category = category;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}
}
