/*
 * Forwards the presenter's load-more event straight to the activity's loadNextPage, adding no
 * checks of its own.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;

/** 列表底部的“更多” */
class LoadMoreListener implements NearbyPresenter.OnLoadMoreListener {
	private final NearbyUserActivity activity;

	LoadMoreListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadNextPage();
	}
}
