/*
 * Builds the subject tab row and its pages once, on first request. The selected tab is kept in the
 * activity's selectedPosition, so the activity and this adapter read the same value.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.TabIndicatorAdapter;

import java.util.List;

/**
 * 考试资讯：一行科目标签，下面是选中科目的资讯页（SubjectItemWrapper，与 subjects 同序）
 */
class SubjectIndicatorAdapter extends TabIndicatorAdapter {
	private final Context context;
	private final InformationActivity activity;
	private final List<SubjectItemWrapper> pages;
	private final List<CourseIndicatorItem> subjects;
	private LinearLayout contentView;

	/**
	 * pages is a raw list read as SubjectItemWrapper items. It must match subjects in order and
	 * length, because getPage indexes it by tab position.
	 */
	@SuppressWarnings("unchecked")
	SubjectIndicatorAdapter(Context context, InformationActivity activity, List pages,
			List<CourseIndicatorItem> subjects) {
		this.context = context;
		this.activity = activity;
		this.pages = pages;
		this.subjects = subjects;
	}

	@Override
	public View getContentView() {
		if (contentView == null) {
			contentView = build(context, subjects);
			// An out-of-range position is reset. For example, selectedPosition 4 with three
			// subjects selects tab 0.
			int selected = activity.selectedPosition < subjects.size() ? activity.selectedPosition : 0;
			select(selected);
		}
		return contentView;
	}

	@Override
	public View getIndicatorView() {
		// Returns null until getContentView has built the row.
		return contentView == null ? null : contentView.getChildAt(0);
	}

	/** 当前显示的页 */
	@Override
	public int getCurrentIndex() {
		return activity.selectedPosition;
	}

	@Override
	protected void select(int position) {
		activity.selectedPosition = position;
		super.select(position);
	}

	@Override
	protected View getPage(int position) {
		return pages.get(position).getView();
	}
}
