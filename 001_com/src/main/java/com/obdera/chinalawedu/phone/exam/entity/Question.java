/*
 * Holds one parsed question and derives from it what the answer pages need. The options arrive as
 * plain text, and getOptionList turns them into lettered Option objects on first use. toLetters
 * turns the indexes of chosen options into the same letter form as rightAnswer, so a user's answer
 * can be compared with it as a string.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一道试题：题型（1 单选，2 多选，3 判断）、题干、选项、正确答案（选项字母，如 "A"、"BD"）、解析和分值
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;
	public static final int TYPE_JUDGE = 3;

	private String questionId;
	private int quesType;
	private String typeName;
	private String content;
	private ArrayList<String> options = new ArrayList<String>();
	private String rightAnswer;
	private String analysis;
	private float score;
	private boolean favorite;

	public Question(String questionId, int quesType, String typeName, String content, ArrayList<String> options,
			String rightAnswer, String analysis, float score) {
		this.questionId = questionId;
		this.quesType = quesType;
		this.typeName = typeName;
		this.content = content;
		// A null list keeps the empty list from the field initializer, so getOptions never returns
		// null.
		if (options != null) {
			this.options = options;
		}
		// Null answer and analysis become empty strings, so callers can compare and display them
		// without null checks.
		this.rightAnswer = rightAnswer == null ? "" : rightAnswer;
		this.analysis = analysis == null ? "" : analysis;
		this.score = score;
	}

	/** 选项对象（字母 A、B…、文字、是否选中），按需从选项文字生成；摇一摇习题页用 */
	private transient java.util.List<Option> optionList;
	/** 每日一练的日期 yyyy-MM-dd */
	private String date;

	/**
	 * The list is built once and then cached. Because the field is transient, a deserialized copy
	 * rebuilds it and loses any selection flags. Later changes to the options list do not show up
	 * in an already built list.
	 */
	public java.util.List<Option> getOptionList() {
		if (optionList == null) {
			optionList = new ArrayList<Option>();
			for (int i = 0; i < options.size(); i++) {
				// Letters follow list position: index 0 becomes "A" and index 2 becomes "C".
				optionList.add(new Option(String.valueOf((char) ('A' + i)), options.get(i)));
			}
		}
		return optionList;
	}

	/** 同 getQuesType */
	public int getType() {
		return quesType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getQuestionId() {
		return questionId;
	}

	public int getQuesType() {
		return quesType;
	}

	/** 题型编号的字符串形式 */
	public String getQuestionType() {
		return String.valueOf(quesType);
	}

	/** 题型名（单选题、多选题…） */
	public String getQuestionName() {
		return typeName;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public float getScore() {
		return score;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/** 选中的选项序号（0 起）换成答案字母，按字母排序，如 [3, 1] → "BD" */
	public static String toLetters(ArrayList<Integer> indexes) {
		if (indexes == null) {
			return "";
		}
		// Sorting a copy leaves the caller's list in its original order.
		ArrayList<Integer> sorted = new ArrayList<Integer>(indexes);
		java.util.Collections.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (Integer i : sorted) {
			// Each index adds one letter, so a repeated index repeats its letter, e.g. [1, 1]
			// gives "BB".
			sb.append((char) ('A' + i));
		}
		return sb.toString();
	}
}
