/*
 * Pull-to-refresh for the cware list: it starts the refresh indicator and loads through a new
 * CwareLoadAdapter.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.user.data.type.CwareType;
import com.obdera.frame.widget.XListView;

/** 下拉刷新：从服务器重新取课件列表（种类同页面：已购或免费） */
class CwareRefreshListener implements XListView.IXListViewListener {
	private final CwareActivity activity;

	CwareRefreshListener(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// A true isUpgradeNotice selects the bought list and false selects the free list. The same
		// type is used both to request and to cache.
		CwareType type = PageExtra.isUpgradeNotice() ? CwareType.Cware : CwareType.Free_Cware;
		activity.listView.startRefresh();
		new CwareLoadAdapter(activity, activity, type, type).load();
	}

	@Override
	public void onLoadMore() {
	}
}
