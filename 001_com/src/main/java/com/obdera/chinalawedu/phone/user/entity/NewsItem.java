/*
 * Mutable bean with plain setters and getters; both fields stay null until set, and being
 * Serializable lets it travel as an Intent extra.
 */
package com.obdera.chinalawedu.phone.user.entity;

import java.io.Serializable;

/**
 * 旧版资讯详细页（InfoDetailActivity）的一条资讯：编号和标题，内容按编号向服务器取
 */
public class NewsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;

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
}
