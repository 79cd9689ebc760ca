/*
 * autoRefresh is true only while the list is idle, so both touch scrolling and flinging turn it
 * off. onScroll is left empty because only the state change is used.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.widget.AbsListView;

/** 滑动列表时不随下载进度刷新（停下后恢复），免得列表跳动 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final DownLoadListActivity activity;

	ListScrollListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.autoRefresh = scrollState == SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
