/*
 * Mutable group header (thread id, title, subject name, time) plus the Question entries that
 * belong to the group. The items list is created empty and getItems hands it out directly, so
 * callers add entries through it and it is never null.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的答疑里的一组：一个提问及其追问（每条 Question 带老师的解答）
 */
public class Question2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String threadId;
	private String title;
	private String subjectName;
	private String time;
	private List<Question> items = new ArrayList<Question>();

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Question> getItems() {
		return items;
	}
}
