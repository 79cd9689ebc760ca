/*
 * Error side of the download-info request that pairs with DownloadUrlListener; the constructor
 * does not keep the activity, so nothing on the page changes.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/** 课程下载信息请求失败：只记日志，课程状态保持数据库中的值 */
class DownloadUrlErrorListener implements Response.ErrorListener {

	DownloadUrlErrorListener(DownloadVideoActivity activity) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("DownloadVideoActivity", "下载信息请求失败" + error);
	}
}
