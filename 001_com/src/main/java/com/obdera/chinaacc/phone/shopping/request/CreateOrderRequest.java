/*
 * Opens the bought courses for the current user once ResultDispatcher asks for a result. onResult
 * builds the URL from AppConfig's uid and queues a Volley GET string request on the application
 * queue. A reply counts as success only when its JSON code field is the string "1"; any other
 * reply goes to onFailure with the raw text. Network errors go to onFailure with the VolleyError.
 */
package com.obdera.chinaacc.phone.shopping.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.shopping.course.ResultDispatcher;
import com.obdera.chinaacc.phone.shopping.course.ShoppingApi;
import com.obdera.frame.activity.BaseApplication;

import org.json.JSONObject;

/**
 * 付款后开通课程：请求开通课程接口，code 为 1 时成功，其它（含网络错误）失败
 */
public class CreateOrderRequest implements ResultDispatcher.ResultListener {

	@Override
	public void onResult(final ResultDispatcher.ResultCallback callback) {
		String url = ShoppingApi.buildOpenCourseUrl(AppConfig.getUid(), BaseApplication.context);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				boolean ok;
				// optString gives "" when code is missing, so such a reply fails. A body that is
				// not JSON throws and also counts as failure.
				try {
					ok = "1".equals(new JSONObject(response).optString("code"));
				} catch (Exception e) {
					ok = false;
				}
				// The reply is parsed even when callback is null, but nothing is reported.
				if (callback == null) {
					return;
				}
				if (ok) {
					callback.onSuccess(response);
				} else {
					callback.onFailure(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					callback.onFailure(error);
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
