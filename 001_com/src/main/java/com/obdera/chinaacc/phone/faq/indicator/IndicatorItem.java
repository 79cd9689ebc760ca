/*
 * Plain holder of one tab's id and title. BaseIndicatorAcitivty uses the title as the tab text,
 * and both fields stay null until set.
 */
package com.obdera.chinaacc.phone.faq.indicator;

/**
 * 指示条上的一个标签（一页）
 */
public class IndicatorItem {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
