/*
 * Volley error listener for the splash auto-login: any network or server error clears the session
 * and enters the app.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 启动时重新登录没有连上服务器：清除登录状态后进入主页
 */
public class LoginErrorListener implements Response.ErrorListener {

	private final SplashActivity activity;

	public LoginErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.clearSessionAndEnter();
	}
}
