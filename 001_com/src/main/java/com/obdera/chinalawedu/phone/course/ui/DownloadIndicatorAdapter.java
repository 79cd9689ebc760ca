/*
 * Tab adapter that builds its view from the subject list and maps each tab position to the page
 * with the same index.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.TabIndicatorAdapter;

import java.util.List;

/** 下载管理的已下载部分：一行科目标签，下面是选中科目的已下载课件页（DownloadedCoursePage，与 subjects 同序） */
class DownloadIndicatorAdapter extends TabIndicatorAdapter {
	private final List<DownloadedCoursePage> pages;
	private final LinearLayout contentView;
	private int current;

	/**
	 * The raw pages list is cast unchecked, so it must hold only DownloadedCoursePage. The first
	 * tab is selected during construction.
	 */
	@SuppressWarnings("unchecked")
	DownloadIndicatorAdapter(Context context, DownloadManageActivity activity, List pages,
			List<CourseIndicatorItem> subjects) {
		this.pages = pages;
		contentView = build(context, subjects);
		select(0);
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public View getIndicatorView() {
		// The tab row is the first child of the built content view.
		return contentView.getChildAt(0);
	}

	@Override
	public int getCurrentIndex() {
		return current;
	}

	@Override
	protected void select(int position) {
		// current is set before super.select, so getCurrentIndex already returns the new position
		// during that call.
		current = position;
		super.select(position);
	}

	@Override
	protected View getPage(int position) {
		// A position past the end of the page list gives null, for example when there are more
		// subjects than pages.
		return position < pages.size() ? pages.get(position).getView() : null;
	}
}
