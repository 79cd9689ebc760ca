/*
 * Error listener for the SMS code request that only shows a short toast asking to try again later;
 * it does not retry or change the page.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 获取验证码的请求失败
 */
class VerifyCodeErrorListener implements Response.ErrorListener {

	private final GetMsmCodeActivity activity;

	VerifyCodeErrorListener(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity.getApplicationContext(), "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
