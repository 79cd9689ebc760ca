package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/**
 * 答疑提问：学员提给老师的一个问题
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String imagePath;
	private String userId;
	private String categoryId;
	private String siteCourseId;
	private String time;
	private String state;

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

	/** 附带图片在本地的路径，没有图片时为空 */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	/** 提问时间 yyyy-MM-dd HH:mm:ss 形式 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** 状态：1 已提交 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
