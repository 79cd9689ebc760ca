/*
 * Handles the reply to the splash screen's re-login. On success it saves the session through
 * LoginActivity.saveSession with the stored credentials, then picks a start screen. On failure it
 * clears the login state, shows the error and moves on.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.ContentValues;
import android.widget.Toast;

import com.android.volley.Response;

/**
 * 启动时用本机登录记录重新登录的结果：成功则恢复登录状态进入主页，否则清除登录状态
 */
public class LoginResponseListener implements Response.Listener<ContentValues> {

	private final SplashActivity activity;

	public LoginResponseListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		if ("1".equals(response.getAsString("code"))) {
			LoginActivity.saveSession(activity, response, activity.loginInfo.getUserName(),
					activity.loginInfo.getPassword());
			// Non-null course values lead to the splash-specific main entry; null falls back to
			// the default main screen.
			if (activity.buildCourseValues() != null) {
				activity.navigateToMainFromSplash();
			} else {
				activity.navigateToMainDefault();
			}
		} else {
			activity.clearLoginState();
			// Uses the same code-to-text mapping as the login page.
			Toast.makeText(activity, LoginActivity.errorMessage(response.getAsString("code")), Toast.LENGTH_LONG).show();
			activity.navigateToLoginOrMain();
		}
	}
}
