/*
 * Describes one paper of an exam center, as PaperLoadTask parses it, together with the current
 * user's progress counts. The descriptive fields are set once in the constructor and only read
 * afterwards. The three counts are the only mutable state, and their setters overwrite them.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 题库中的一份试卷，连同当前用户的做题情况（未做、做对、做错的题数）
 */
public class ExamPaper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int paperId;
	private String paperName;
	private String paperViewId;
	private int questionCount;
	private String subjectId;
	private String courseId;
	private String courseName;
	private int undoneCount;
	private int rightCount;
	private int wrongCount;

	public ExamPaper(int paperId, String paperName, String paperViewId, int questionCount, String subjectId,
			String courseId, String courseName) {
		this.paperId = paperId;
		this.paperName = paperName;
		this.paperViewId = paperViewId;
		this.questionCount = questionCount;
		this.subjectId = subjectId;
		this.courseId = courseId;
		this.courseName = courseName;
		// A new paper counts every question as undone, e.g. questionCount 20 gives undone 20,
		// right 0, wrong 0. The setters overwrite each count on its own, so nothing here keeps the
		// three summing to questionCount.
		this.undoneCount = questionCount;
	}

	public int getPaperId() {
		return paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public String getPaperViewId() {
		return paperViewId;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getUndoneCount() {
		return undoneCount;
	}

	public void setUndoneCount(int undoneCount) {
		this.undoneCount = undoneCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}
}
