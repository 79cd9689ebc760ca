/*
 * Pull-to-refresh calls VideoActivity.requestVideoList; onLoadMore is empty, so pulling up
 * triggers nothing.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.obdera.frame.widget.XListView;

/** 下拉刷新：从服务器重新取章节和视频 */
class VideoRefreshListener implements XListView.IXListViewListener {
	private final VideoActivity activity;

	VideoRefreshListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.requestVideoList();
	}

	@Override
	public void onLoadMore() {
	}
}
