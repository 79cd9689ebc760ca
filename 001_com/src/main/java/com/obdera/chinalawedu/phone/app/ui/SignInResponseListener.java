/*
 * Parses the sign-in reply and updates the page; only code 1 calls showSignResult with the score,
 * and each branch prefers the server's msg, falling back to a built-in text when it is empty.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 签到请求的回复：{"code":1,"msg":"...","score":5}。
 * code 1 签到成功（score 为得到的金币数，播放动画），2 今天已签过，其它为失败。
 * 无论结果如何都接着取本月的签到记录。
 */
class SignInResponseListener implements Response.Listener<String> {

	private final SignInActivity activity;

	SignInResponseListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		if (activity.isFinishing()) {
			return;
		}
		// A body that is not JSON lands in the catch and shows the failure text;
		// requestMonthSignInfo still runs afterwards because it sits outside the try.
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", 0);
			String msg = json.optString("msg", "");
			if (code == 1) {
				activity.showSignResult(json.optInt("score", 0));
				activity.bottomMsgView.setText(msg.length() > 0 ? msg : "签到成功");
			} else if (code == 2) {
				activity.bottomMsgView.setText(msg.length() > 0 ? msg : "今天已经签到过了");
			} else {
				activity.bottomMsgView.setText(msg.length() > 0 ? msg : SignInActivity.signInFailMessage);
			}
		} catch (Exception e) {
			Log.w(SignInActivity.logTag, "sign in reply: " + e);
			activity.bottomMsgView.setText(SignInActivity.signInFailMessage);
		}
		activity.requestMonthSignInfo();
	}
}
