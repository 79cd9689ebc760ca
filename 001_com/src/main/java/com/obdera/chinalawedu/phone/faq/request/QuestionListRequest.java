/*
 * Plain GET StringRequest; the context argument is accepted but not passed on, and the raw body
 * goes to the listener.
 */
package com.obdera.chinalawedu.phone.faq.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** 答疑列表的 GET 请求，应答原文交给 listener */
public class QuestionListRequest extends StringRequest {

	public QuestionListRequest(Context context, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
