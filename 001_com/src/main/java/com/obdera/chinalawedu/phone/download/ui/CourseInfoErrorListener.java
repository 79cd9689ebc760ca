/*
 * When the course-info request fails, loads the locally stored videos and redraws the list, the
 * same two steps CourseInfoListener runs after saving.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 课件视频没取到：显示本地有的（没有时列表提示获取失败） */
class CourseInfoErrorListener implements Response.ErrorListener {
	private final DownLoadListActivity activity;

	CourseInfoErrorListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.loadLocalVideos();
		activity.refreshList();
	}
}
