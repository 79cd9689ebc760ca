/*
 * Pull-to-refresh on the history list calls HistoryActivity.refreshView; onLoadMore is empty, so
 * pulling up does nothing here.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.obdera.frame.widget.XListView;

/** 刷新：重新读记录，登录时上传 */
class HistoryRefreshListener implements XListView.IXListViewListener {
	private final HistoryActivity activity;

	HistoryRefreshListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshView();
	}

	@Override
	public void onLoadMore() {
	}
}
