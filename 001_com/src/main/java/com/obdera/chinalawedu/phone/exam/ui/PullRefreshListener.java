/*
 * Pull-to-refresh for the paper list. With a bank and a network, it refetches that bank's papers.
 * Otherwise it stops the refresh at once and toasts no internet.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

/**
 * 试卷列表下拉刷新：有网时重新取该题库的试卷
 */
class PullRefreshListener implements XListView.IXListViewListener {
	private final PaperController controller;

	PullRefreshListener(PaperController controller) {
		this.controller = controller;
	}

	@Override
	public void onRefresh() {
		if (controller.center != null && NetUtil.isNetworkAvailable(controller.activity)) {
			controller.fetchPaper(controller.center.getCenterId());
		} else {
			// No fetch starts on this path, so refresh must stop here; on the fetch path,
			// PaperLoadCallback stops it.
			controller.listView.stopRefresh();
			ToastUtil.show(controller.activity, R.string.global_no_internet);
		}
	}

	@Override
	public void onLoadMore() {
	}
}
