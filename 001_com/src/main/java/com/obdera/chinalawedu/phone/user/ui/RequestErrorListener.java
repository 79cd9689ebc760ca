/*
 * Volley error handler for the information detail request. It hides the progress bar and shows a
 * short load-failed toast, leaving the web view as it was.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 资讯正文取不到：提示 */
class RequestErrorListener implements Response.ErrorListener {
	private final InfoDetailActivity activity;

	RequestErrorListener(InfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "资讯加载失败", Toast.LENGTH_SHORT).show();
	}
}
