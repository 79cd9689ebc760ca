/*
 * Response listener for the SMS code request: on code "1" it saves uid and code through the
 * activity, shows a toast and starts the countdown; otherwise it toasts the server's msg.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 获取验证码的回复：code 1 时带 uid 和验证码，存到本机（确认时在本机比对）并开始“重新获取”的倒计时；
 * 否则提示 msg
 */
class VerifyCodeResponseListener implements Response.Listener<String> {

	private final GetMsmCodeActivity activity;

	VerifyCodeResponseListener(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if ("1".equals(object.optString("code"))) {
				activity.saveVerifyCode(object.optString("uid"), object.optString("verifyCode"));
				Toast.makeText(activity.getApplicationContext(), "验证码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
				activity.startPolling();
			} else {
				// Falls back to a fixed text when the reply has no msg.
				Toast.makeText(activity.getApplicationContext(), object.optString("msg", "获取验证码失败"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception, such as a reply that is not JSON, ends in the generic failure toast
			// without starting the countdown.
			Toast.makeText(activity.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
		}
	}
}
