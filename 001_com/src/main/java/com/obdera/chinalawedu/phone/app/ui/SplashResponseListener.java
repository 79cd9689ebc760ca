/*
 * Any splash ad reply, whatever its ContentValues hold, leads straight to navigateToMain; the
 * response itself is not read here.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;

/**
 * 启动页广告请求的结果：没有广告时直接进入下一页
 */
public class SplashResponseListener implements Response.Listener<ContentValues> {

	private final SplashActivity activity;

	public SplashResponseListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		activity.navigateToMain();
	}
}
