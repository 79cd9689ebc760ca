/*
 * Records where a question sits within a paper (type name, type index, index within the type) and
 * whether it has been answered. Every field starts at its Java default, null or 0, so a new
 * instance reads as not done until setState or setStatus writes 1. Nothing validates the values
 * written.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 试题在试卷中的位置和状态：题型名、题型序号、在该题型中的序号，状态 0 未做、1 已做
 */
public class QuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String questionId;
	private String typeName;
	private int state;
	private int typeIndex;
	private int indexInType;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 同 setState */
	public void setStatus(int state) {
		setState(state);
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public void setIndexInType(int indexInType) {
		this.indexInType = indexInType;
	}
}
