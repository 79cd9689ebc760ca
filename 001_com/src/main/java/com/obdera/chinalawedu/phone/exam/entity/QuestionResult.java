/*
 * An immutable outcome for one question after the paper is handed in. isRight compares the stored
 * answers as plain strings.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 交卷后一道题的结果：用户答案、正确答案、得分和该题分值
 */
public class QuestionResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String questionId;
	private final String userAnswer;
	private final String rightAnswer;
	/** 本题得分 */
	private final float score;
	/** 本题分值 */
	private final float splitScore;
	private final int quesType;

	public QuestionResult(String questionId, String userAnswer, String rightAnswer, float score, float splitScore,
			int quesType) {
		this.questionId = questionId;
		// Both answers are stored non-null, so isRight and the answer card's empty-answer check
		// can call length and equals without null tests.
		this.userAnswer = userAnswer == null ? "" : userAnswer;
		this.rightAnswer = rightAnswer == null ? "" : rightAnswer;
		this.score = score;
		this.splitScore = splitScore;
		this.quesType = quesType;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public float getScore() {
		return score;
	}

	public float getSplitScore() {
		return splitScore;
	}

	public int getQuesType() {
		return quesType;
	}

	public boolean isRight() {
		// An empty user answer never counts as right, even when the right answer is also empty.
		// Otherwise the match is exact, so "DB" does not equal "BD"; the letters must be in the
		// same order on both sides, and Question.toLetters produces them sorted.
		return userAnswer.length() > 0 && userAnswer.equals(rightAnswer);
	}
}
