/*
 * One answer choice of a question: its letter (the form answer strings use), its text, and a
 * mutable selection flag. Question.getOptionList creates these.
 */
package com.obdera.chinalawedu.phone.exam.entity;

import java.io.Serializable;

/**
 * 试题的一个选项：字母（A、B…，即答案里的值）、文字、是否选中（1 选中，0 未选）
 */
public class Option implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String value;
	private final String text;
	/**
	 * Starts at 0, the unselected state, until setSelected writes 1.
	 */
	private int selected;

	public Option(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
