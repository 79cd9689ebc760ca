/*
 * Volley error callback for the sign-in request, sharing SignInActivity's log tag and failure
 * message with the response listener.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 签到请求失败（网络或服务器错误）：提示重试，仍去取本月的签到记录。
 */
class SignInErrorListener implements Response.ErrorListener {

	private final SignInActivity activity;

	SignInErrorListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.w(SignInActivity.logTag, "sign in failed: " + error);
		// The log comes first, so a failure is recorded even while the page is finishing; after
		// this point no view is touched for a closing page.
		if (activity.isFinishing()) {
			return;
		}
		activity.bottomMsgView.setText(SignInActivity.signInFailMessage);
		Toast.makeText(activity, SignInActivity.signInFailMessage, Toast.LENGTH_SHORT).show();
		activity.requestMonthSignInfo();
	}
}
