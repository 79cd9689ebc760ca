/*
 * Subject panel for wrong or favorite questions, built on IndicatorLayout. It holds one page
 * adapter per subject and uses the tab row as its indicator view. refresh reloads the current
 * subject's page after practice may have changed its counts.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.exam.adapter.ErrorExamAdapter;
import com.obdera.chinalawedu.phone.faq.base.IndicatorLayout;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题集/收藏题的科目面板：一行科目标签（getIndicatorView），下面每个科目一页，点标签或左右滑动切换
 */
class IndicatorPanel extends IndicatorLayout {
	private final ArrayList<BaseQuestionAdapter> pages;

	IndicatorPanel(BaseErrorOrStoreActivity activity, BaseErrorOrStoreActivity host,
			final ArrayList<BaseQuestionAdapter> pages, List<CourseIndicatorItem> items) {
		super(activity, null, pages, items);
		this.pages = pages;
		// Registers itself on the host so the host can call refresh later.
		host.indicator = this;
	}

	@Override
	public View getIndicatorView() {
		return getTabRow();
	}

	/** 重新取当前科目页的数据（从练习回来后题数可能变了） */
	void refresh() {
		// An empty page list gives null, which fails the instanceof check below. Only
		// ErrorExamAdapter pages are refreshed.
		BaseQuestionAdapter page = pages.isEmpty() ? null : pages.get(getCurrentIndex());
		if (page instanceof ErrorExamAdapter) {
			((ErrorExamAdapter) page).refresh();
		}
	}
}
