/*
 * Serializable snapshot of an earlier question, fixed by the constructor and read only through
 * getters. It mirrors the follow-up fields of Question (questionContent, subjectId, chapterName,
 * teacherName, questionType, fromCode, fromName) plus an int chapter id, so code building a
 * follow-up can copy each getter into the matching Question setter.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.io.Serializable;

/** 追问时传给提问页的原问题：编号、内容、科目、章节、老师、题型和出处 */
public class QuestionThread implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not final, but there are no setters, so these values change only through the constructor or
	 * deserialization.
	 */
	private String questionId, questionContent, subjectId, chapterName, teacherName, questionType, fromCode, fromName;
	private int chapterId;

	/**
	 * Eight String parameters in a row: swapping two compiles without complaint, so keep the
	 * argument order exactly as declared.
	 */
	public QuestionThread(String questionId, String questionContent, String subjectId, String chapterName,
			String teacherName, String questionType, String fromCode, String fromName, int chapterId) {
		this.questionId = questionId;
		this.questionContent = questionContent;
		this.subjectId = subjectId;
		this.chapterName = chapterName;
		this.teacherName = teacherName;
		this.questionType = questionType;
		this.fromCode = fromCode;
		this.fromName = fromName;
		this.chapterId = chapterId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getFromCode() {
		return fromCode;
	}

	public String getFromName() {
		return fromName;
	}

	public int getChapterId() {
		return chapterId;
	}
}
