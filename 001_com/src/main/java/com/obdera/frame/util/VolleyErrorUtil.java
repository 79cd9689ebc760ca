/*
 * Turns a failed Volley request into a short message for logs and toasts.
 */
package com.obdera.frame.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Volley 请求失败时给日志和提示用的文字
 */
public class VolleyErrorUtil {

	public static String getMessage(VolleyError error, Context context) {
		// The checks run in order: a timeout first, then no connection or no network as NetUtil
		// reports it, then an HTTP status. A 404 gives the server-error text followed by 404.
		// Anything else gives the failure text plus the error's own message, or nothing if that
		// message is null.
		if (error instanceof TimeoutError) {
			return "连接超时";
		}
		if (error instanceof NoConnectionError || !NetUtil.isNetworkAvailable(context)) {
			return "网络不可用";
		}
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			return "服务器错误" + response.statusCode;
		}
		return "请求失败" + (error.getMessage() == null ? "" : error.getMessage());
	}
}
