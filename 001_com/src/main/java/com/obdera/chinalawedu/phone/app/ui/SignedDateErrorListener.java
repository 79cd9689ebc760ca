/*
 * Volley error callback for the monthly records: it always logs with SignInActivity's tag, and
 * shows the failure text only while the page is not finishing.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 本月签到记录请求失败。
 */
class SignedDateErrorListener implements Response.ErrorListener {

	private final SignInActivity activity;

	SignedDateErrorListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.w(SignInActivity.logTag, "signed dates failed: " + error);
		if (!activity.isFinishing()) {
			activity.bottomMsgView.setText("获取签到记录失败");
		}
	}
}
