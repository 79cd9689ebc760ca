/*
 * Handles a Volley error for the early-download request. It only shows a retry-later toast and
 * leaves OpenDownloadActivity open so the request can be sent again.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/** 申请提前开通下载失败（网络）：提示 */
class OpenDownloadErrorListener implements Response.ErrorListener {
	private final OpenDownloadActivity activity;

	OpenDownloadErrorListener(OpenDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.show(activity, "网络连接失败，请稍后再试");
	}
}
