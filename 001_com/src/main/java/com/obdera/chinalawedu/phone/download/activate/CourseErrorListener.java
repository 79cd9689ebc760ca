/*
 * Only logs a failed course-info request with the current cware id and the error. No task status,
 * list or setting changes here.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/** 课件信息没取到：导入的视频已记下，课件列表下次打开时再取 */
class CourseErrorListener implements Response.ErrorListener {
	private final ActivationActivity activity;

	CourseErrorListener(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.warn("CourseErrorListener", "课件信息读取失败 " + activity.currentCwareId + " " + error);
	}
}
