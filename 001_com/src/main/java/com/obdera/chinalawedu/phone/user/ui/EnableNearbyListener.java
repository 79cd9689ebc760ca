/*
 * Dialog button handler that stores the nearby-user flag for the current uid, so the flag is saved
 * before initData runs.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.DialogInterface;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppSettings;

/** “开启附近的同学”：为当前用户打开，然后照常打开页面 */
class EnableNearbyListener implements DialogInterface.OnClickListener {
	private final NearbyUserActivity activity;

	EnableNearbyListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.getInstance().setNearbyUserEnabled(AppConfig.getUid(), true);
		activity.initData();
	}
}
