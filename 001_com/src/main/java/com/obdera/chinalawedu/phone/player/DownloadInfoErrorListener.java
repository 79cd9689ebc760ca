/*
 * Volley error callback for the course download-info request; it only logs the error, leaving
 * courseStatus and remainingDays unchanged.
 */
package com.obdera.chinalawedu.phone.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/**
 * 课程下载信息请求失败：只记日志，课程状态保持数据库中的值
 */
class DownloadInfoErrorListener implements Response.ErrorListener {
	private final PlayController controller;

	DownloadInfoErrorListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error(controller.logTag, "下载信息请求失败" + error);
	}
}
