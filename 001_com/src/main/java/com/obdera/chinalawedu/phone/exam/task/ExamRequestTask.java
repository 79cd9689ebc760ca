/*
 * A Volley GET StringRequest with caching off, shared by several exam actions. The response goes
 * to the listener unchanged, and nothing is sent until it is added to a request queue.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 题库的一次 GET 请求（收藏、取消收藏、上传错题），应答原样交给 listener
 */
public class ExamRequestTask extends StringRequest {

	public ExamRequestTask(Context context, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		setShouldCache(false);
	}
}
