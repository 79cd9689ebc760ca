/*
 * Pull-to-refresh sets the activity's isRefreshing flag before calling loadCategories; load-more
 * does nothing.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import com.obdera.frame.widget.XListView;

/** 分类列表下拉：重新取分类 */
class CategoryRefreshListener implements XListView.IXListViewListener {

	private final FaqCategoryActivity activity;

	CategoryRefreshListener(FaqCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
		activity.loadCategories();
	}

	@Override
	public void onLoadMore() {
	}
}
