/*
 * Scroll listener that turns the activity's updateEnabled flag on or off with the scroll state.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.widget.AbsListView;

/** 滚动时不刷新下载进度，停下后刷新一次列表 */
class DownloadScrollListener implements AbsListView.OnScrollListener {
	private final DownloadingActivity activity;

	DownloadScrollListener(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Any state other than idle clears the flag. On idle, the flag is set and the adapter
			// is redrawn once to show any progress skipped during the scroll.
			activity.updateEnabled = true;
			// The adapter may still be null before the list is set up.
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			activity.updateEnabled = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
