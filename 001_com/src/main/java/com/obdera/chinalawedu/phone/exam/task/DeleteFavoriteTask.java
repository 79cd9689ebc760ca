/*
 * A plain Volley GET whose body goes to the listener and whose failures go to errorListener.
 * Nothing is sent until it is added to a request queue.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 取消收藏一道题（GET examapi + EXAM_QZ_DELETE_FAV_QUESTIONS），应答交给 listener
 */
public class DeleteFavoriteTask extends StringRequest {

	public DeleteFavoriteTask(Context context, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		// Caching is off, so each request reaches the server.
		setShouldCache(false);
	}
}
