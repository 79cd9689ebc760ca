/*
 * When the splash ad request fails, the error is ignored and the splash page moves on through
 * navigateToMain.
 */
package com.obdera.chinalawedu.phone.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 启动页广告请求失败：直接进入下一页
 */
public class SplashErrorListener implements Response.ErrorListener {

	private final SplashActivity activity;

	public SplashErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.navigateToMain();
	}
}
