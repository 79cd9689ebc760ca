/*
 * Pull-to-refresh on the download video page re-requests the cware detail. Load-more does nothing.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.obdera.frame.widget.XListView;

/** 下载页的下拉刷新：从服务器重新取课件的章节和视频 */
class CourseRefreshListener implements XListView.IXListViewListener {
	private final DownloadVideoActivity activity;

	CourseRefreshListener(DownloadVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.requestCwareDetail();
	}

	@Override
	public void onLoadMore() {
	}
}
