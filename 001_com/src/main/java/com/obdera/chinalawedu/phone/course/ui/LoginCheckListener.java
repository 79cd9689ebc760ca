/*
 * Handles the result of the asynchronous login check. True calls VideoActivity.onPlayClick. False
 * shows a toast and opens LoginActivity, leaving the video page underneath.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;

import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.user.login.LoginChecker;
import com.obdera.frame.widget.ToastUtil;

/** 播放前的登录检查：登录有效就播放，否则提示并打开登录页 */
class LoginCheckListener implements LoginChecker.Callback {
	final VideoActivity activity;

	LoginCheckListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChecked(boolean loggedIn) {
		if (loggedIn) {
			activity.onPlayClick();
		} else {
			ToastUtil.show(activity, "请先登录");
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}
}
