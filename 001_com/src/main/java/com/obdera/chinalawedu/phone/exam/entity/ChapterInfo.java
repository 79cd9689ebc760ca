/*
 * Immutable, serializable holder of a chapter homework's context: chapter id and name, course and
 * site-course ids, and the server's cache key. Every field is set once in the constructor and only
 * read through getters afterwards.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 章节作业所属的章节、课程和网站课程；cacheKey 是服务器给的这份作业的标识（交作业时带回）
 */
public class ChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String chapterId;
	private final String chapterName;
	private final String courseId;
	private final String siteCourseId;
	private final String cacheKey;

	public ChapterInfo(String chapterId, String chapterName, String courseId, String siteCourseId, String cacheKey) {
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.courseId = courseId;
		this.siteCourseId = siteCourseId;
		this.cacheKey = cacheKey;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public String getCacheKey() {
		return cacheKey;
	}
}
