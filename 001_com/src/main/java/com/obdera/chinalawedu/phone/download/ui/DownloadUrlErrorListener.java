/*
 * Only logs a failed download-info request with the cware id. courseStatus and the saved status
 * stay as they were.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/** 下载信息没取到：课程的下载状态不变（本地记的） */
class DownloadUrlErrorListener implements Response.ErrorListener {
	private final DownLoadListActivity activity;

	DownloadUrlErrorListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.warn("DownloadUrlErrorListener", "下载信息读取失败 " + activity.cwareId + " " + error);
	}
}
