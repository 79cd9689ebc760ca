/*
 * Merges one page of nearby users into the activity's list, advances the paging window and clears
 * the loading state. On failure it clears loading and shows the server error, unless the screen is
 * closing.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.chinalawedu.phone.user.entity.NearbyUserPage;

import java.util.Collections;
import java.util.Date;

/**
 * 一页附近的同学：加进列表（已有的同学不重复）并按距离排好，下一页从 pageEnd + 1 起再取 pageIncrease 位
 */
class UserListCallback implements ResultCallback<NearbyUserPage> {
	private final NearbyUserActivity activity;

	UserListCallback(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(NearbyUserPage page) {
		if (activity.isFinishing()) {
			return;
		}
		for (NearbyUser user : page.getUsers()) {
			boolean known = false;
			for (NearbyUser u : activity.userList) {
				// Users already in the list are skipped by uid, checking the whole list for each
				// incoming user.
				known |= u.getUid().equals(user.getUid());
			}
			if (!known) {
				activity.userList.add(user);
			}
		}
		Collections.sort(activity.userList, activity.new DistanceComparator());
		activity.hasMore = page.hasMore();
		// Example: pageEnd 20 and pageIncrease 20 make the next request cover 21 to 40.
		activity.pageIndex = activity.pageEnd + 1;
		activity.pageEnd += activity.pageIncrease;
		activity.lastRefreshTime = new Date();
		activity.nearbyAdapter.notifyDataSetChanged();
		activity.nearbyPresenter.hideLoading();
		// Re-enables the more button, which the presenter disabled when load-more was tapped.
		activity.nearbyPresenter.finishLoadMore();
	}

	@Override
	public void onFailure(int errCode) {
		if (!activity.isFinishing()) {
			activity.nearbyPresenter.hideLoading();
			activity.nearbyPresenter.finishLoadMore();
			activity.showServerError();
		}
	}
}
