/*
 * Base class for JSON requests that report success with a numeric code field. A subclass supplies
 * onOk and onFail and sends the request with get or post. The same object receives both the
 * response and the error callback. Responses are sorted into three outcomes: success, bad reply
 * (0) and request failure (-1).
 */
package com.obdera.chinalawedu.phone.app.helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;

import org.json.JSONObject;

import java.util.Map;

/**
 * 回复为 {"code":1,...} 的请求：code 为 1 时交给 onOk；别的回复或处理出错时 onFail(0)，请求失败时 onFail(-1)
 */
public abstract class CodeListener implements Response.Listener<String>, Response.ErrorListener {

	/** GET url，请求记在 tag 下 */
	public void get(String url, String tag) {
		// This two-argument StringRequest constructor issues a GET. The tag lets the queue cancel
		// the requests by group.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, this, this), tag);
	}

	/** POST url，表单为 params，请求记在 tag 下 */
	public void post(String url, final Map<String, String> params, String tag) {
		// The anonymous subclass supplies the POST form body through getParams.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		}, tag);
	}

	/** 回复算成功：code 为 1 */
	protected boolean isOk(JSONObject json) {
		// optInt yields 0 for a missing or non-numeric code, so such replies are failures. A
		// numeric string such as "1" is coerced and counts as success.
		return json.optInt("code") == 1;
	}

	protected abstract void onOk(JSONObject json) throws Exception;

	/** 0 为回复不对，-1 为请求失败 */
	protected abstract void onFail(int code);

	@Override
	public void onResponse(String response) {
		// Parse errors, a code other than 1, and exceptions thrown by onOk all reach onFail(0). A
		// subclass whose onOk throws partway can therefore see both calls.
		try {
			JSONObject json = new JSONObject(response);
			if (isOk(json)) {
				onOk(json);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onFail(0);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		onFail(-1);
	}
}
