/*
 * Pull-to-refresh sets the activity's isRefreshing flag and reloads courses; load-more is left
 * empty.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.obdera.frame.widget.XListView;

/** 课程列表下拉：重新取课程 */
class CourseRefreshListener implements XListView.IXListViewListener {

	private final FaqCourseActivity activity;

	CourseRefreshListener(FaqCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
		activity.loadCourses();
	}

	@Override
	public void onLoadMore() {
	}
}
