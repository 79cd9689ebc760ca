/*
 * Handles a failed history upload. It ends the history list's refresh state so the list stops
 * waiting, then shows an upload-failed toast.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/** 上传听课记录失败 */
class SaveHistoryErrorListener implements Response.ErrorListener {
	private final HistoryActivity activity;

	SaveHistoryErrorListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.historyListView.stopRefresh();
		ToastUtil.show(activity, "听课记录上传失败");
	}
}
