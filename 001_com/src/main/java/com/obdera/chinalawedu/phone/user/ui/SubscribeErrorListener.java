/*
 * Volley error handler for the subscription column request. It hides the loading view, then shows
 * the error state, without inspecting the error.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 取栏目失败：显示错误和重试 */
class SubscribeErrorListener implements Response.ErrorListener {
	private final NewsSubscribeActivity activity;

	SubscribeErrorListener(NewsSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		activity.showError();
	}
}
