/*
 * Sends a ShopRequest as a GET through the application's Volley queue and routes the outcome to
 * succeeded or failed.
 */
package com.obdera.chinalawedu.phone.shopping.task;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.shopping.request.ShopRequest;
import com.obdera.frame.activity.BaseApplication;

/**
 * 发出一个选课中心请求(GET),在主线程上交回解析结果或错误
 */
public abstract class ShopTask<T> {

	private final ShopRequest<T> request;

	protected ShopTask(ShopRequest<T> request) {
		this.request = request;
	}

	public void start() {
		// getUrl runs here, so a signed URL takes its time value when start is called.
		StringRequest r = new StringRequest(Request.Method.GET, request.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String reply) {
				T result;
				// Parse errors, including a non-1 code from checked, reach failed as the
				// Exception, while network errors arrive as a VolleyError. succeeded sits outside
				// the try, so its own exceptions are not reported as failures.
				try {
					result = request.parse(reply);
				} catch (Exception e) {
					failed(e);
					return;
				}
				succeeded(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed(error);
			}
		});
		BaseApplication.getInstance().getRequestQueue().add(r);
	}

	protected abstract void succeeded(T result);

	protected abstract void failed(Object error);
}
