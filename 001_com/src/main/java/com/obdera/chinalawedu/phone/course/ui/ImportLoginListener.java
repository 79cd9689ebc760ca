/*
 * Runs after LoginChecker finishes for the import action. A logged-out user gets a toast and the
 * login page. A logged-in user reaches ActivationActivity only when PackageChecker.canImport
 * allows it; otherwise nothing happens here.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;

import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.download.activate.ActivationActivity;
import com.obdera.chinalawedu.phone.user.login.LoginChecker;
import com.obdera.frame.cwarepackage.core.PackageChecker;
import com.obdera.frame.widget.ToastUtil;

/** 导入前的登录检查：登录了就（存储可用时）打开导入页，否则提示并打开登录页 */
class ImportLoginListener implements LoginChecker.Callback {
	private final DownloadManageActivity activity;

	ImportLoginListener(DownloadManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChecked(boolean loggedIn) {
		if (!loggedIn) {
			ToastUtil.show(activity, "请先登录");
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else if (PackageChecker.canImport(activity)) {
			activity.startActivity(new Intent(activity, ActivationActivity.class));
		}
	}
}
