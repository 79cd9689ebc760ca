/*
 * Re-uploads activity.currentLocation as it stands, starting no new fix; it holds the last fix
 * stored by LocationStateListener.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;

/** 再上传一次当前位置（没有新定位时用上次保存的位置） */
class LocationUpdateListener implements NearbyPresenter.OnLocationUpdateListener {
	private final NearbyUserActivity activity;

	LocationUpdateListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationUpdate() {
		activity.uploadLocation(activity.currentLocation);
	}
}
