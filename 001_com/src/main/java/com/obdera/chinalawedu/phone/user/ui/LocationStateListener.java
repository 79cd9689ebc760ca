/*
 * Receives the one-shot location fix. Nothing happens once the activity is finishing. A null fix
 * hides the loading view and shows an error dialog. A real fix is stored in currentLocation before
 * the upload, and NearUsersCallback and LocationUpdateListener read it from there later.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.baidu.location.BDLocation;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.manager.LocationHelper;
import com.obdera.chinalawedu.phone.user.view.ErrorDialogBuilder;

/** 定位结果：上传位置（之后加载附近的同学）；定位失败时提示 */
class LocationStateListener implements LocationHelper.LocationListener {
	private final NearbyUserActivity activity;

	LocationStateListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(BDLocation location) {
		if (activity.isFinishing()) {
			return;
		}
		if (location == null) {
			activity.nearbyPresenter.hideLoading();
			new ErrorDialogBuilder(activity).setIcon(R.drawable.course_labelzy)
					.setMessage(R.string.lbs_location_failed).show();
			return;
		}
		activity.currentLocation = location;
		activity.nearbyPresenter.setLoadingText(activity.getString(R.string.lbs_is_loading_users));
		activity.uploadLocation(location);
	}
}
