/*
 * Callback for the location upload: success ignores the reply body and loads users for the stored
 * currentLocation, while failure hides the loading view before showing the server error; a
 * finishing activity gets neither.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;

import org.json.JSONObject;

/** 位置上传后加载附近的同学；上传失败时提示服务器错误 */
class NearUsersCallback implements ResultCallback<JSONObject> {
	private final NearbyUserActivity activity;

	NearUsersCallback(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!activity.isFinishing()) {
			activity.loadUsersByLocation(activity.currentLocation);
		}
	}

	@Override
	public void onFailure(int errCode) {
		if (!activity.isFinishing()) {
			activity.nearbyPresenter.hideLoading();
			activity.showServerError();
		}
	}
}
