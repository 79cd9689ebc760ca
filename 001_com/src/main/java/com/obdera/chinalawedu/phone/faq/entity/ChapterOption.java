/*
 * Immutable pair of a numeric option type and a label; neither value is validated.
 */
package com.obdera.chinalawedu.phone.faq.entity;

/** 提问时要填的出处项：type 0 为选章节，label 为要填的另一项（页码、题号、节） */
public class ChapterOption {
	private final int type;
	private final String label;

	public ChapterOption(int type, String label) {
		this.type = type;
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}
}
