/*
 * Turns the shake reply into a ShakeResult, stores it on the activity and calls onShakeResult.
 * Missing keys read as 0 or an empty message. Unlike ShakeErrorListener, which stores null, this
 * always stores a result object, even for a null response.
 */
package com.obdera.chinalawedu.phone.find;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.model.ShakeResult;

import org.json.JSONObject;

/**
 * 摇一摇结果: {"code":1,"type":2,"msg":"..."}
 */
public class ShakeResponseListener implements Response.Listener<JSONObject> {

	private final ShakeActivity activity;

	public ShakeResponseListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		ShakeResult result = new ShakeResult();
		if (response != null) {
			result.code = response.optInt("code");
			result.type = response.optInt("type");
			result.msg = response.optString("msg", "");
		}
		activity.result = result;
		activity.onShakeResult();
	}
}
