/*
 * Holds a success flag fixed at construction plus two lists that callers fill through the getters;
 * both lists start empty and are never replaced.
 */
package com.obdera.chinalawedu.phone.faq.entity;

import java.util.ArrayList;
import java.util.List;

/** 分类的出处选项和章节 */
public class ChapterData {
	private final boolean success;
	private final List<ChapterOption> options = new ArrayList<ChapterOption>();
	private final List<Chapter> chapters = new ArrayList<Chapter>();

	public ChapterData(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<ChapterOption> getOptions() {
		return options;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}
}
