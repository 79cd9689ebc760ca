/*
 * Handles a failed resume-position request. It stops the history list's refresh state so the list
 * is not left refreshing, then shows a failure toast.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/** 获取下次开始听的时间失败 */
class NextBeginTimeErrorListener implements Response.ErrorListener {
	private final HistoryActivity activity;

	NextBeginTimeErrorListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.historyListView.stopRefresh();
		ToastUtil.show(activity, "获取听课进度失败");
	}
}
