/*
 * Mutable bean for the source details a student types in; every field starts null and is set one
 * at a time through its setter, with no checks.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/**
 * 提问时学员填写的出处：章节、试卷名、页码、题号、小节
 */
public class ChapterInput implements Serializable {
	/**
	 * Fixed version id, so adding a field later stays compatible with copies serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String chapter;
	private String paperName;
	private String page;
	private String questionNo;
	private String section;

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
