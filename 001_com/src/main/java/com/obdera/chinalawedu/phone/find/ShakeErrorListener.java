/*
 * On a Volley failure this logs the error, sets the activity's result to null and calls
 * onShakeResult, so a failure goes through the same result path as a reply.
 */
package com.obdera.chinalawedu.phone.find;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败: 没有结果,结果框显示"没摇到"
 */
public class ShakeErrorListener implements Response.ErrorListener {

	private final ShakeActivity activity;

	public ShakeErrorListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.v(ShakeActivity.TAG, "shake error " + error);
		activity.result = null;
		activity.onShakeResult();
	}
}
