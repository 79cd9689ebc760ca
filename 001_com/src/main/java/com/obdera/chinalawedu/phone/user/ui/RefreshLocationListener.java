/*
 * Resets paging and the user list, then starts a new location fix while the loading view shows the
 * getting-location text.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;

/** 刷新：从第一页起，重新定位 */
class RefreshLocationListener implements NearbyPresenter.OnRefreshLocationListener {
	private final NearbyUserActivity activity;

	RefreshLocationListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshLocation() {
		activity.pageIndex = 1;
		// The first page's end comes from the nearbyuserend property. A missing or non-numeric
		// value throws NumberFormatException here.
		activity.pageEnd = Integer.parseInt(com.obdera.frame.config.ConfigManager.getInstance().getProperties()
				.getProperty("nearbyuserend"));
		activity.hasMore = true;
		activity.userList.clear();
		// The list is cleared and the adapter notified before loading shows, so users from the old
		// location do not stay on screen.
		activity.nearbyAdapter.notifyDataSetChanged();
		activity.nearbyPresenter.showLoading();
		activity.nearbyPresenter.setLoadingText(activity.getString(R.string.lbs_is_getting_location));
		activity.locationHelper.startLocation();
	}
}
