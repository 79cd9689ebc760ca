/*
 * Volley error handler for the chapter request on VideoActivity.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtil;

/** 取章节失败：有缓存就留着缓存，没有时显示出错页 */
class CwareDetailErrorListener implements Response.ErrorListener {
	private final VideoActivity activity;

	CwareDetailErrorListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.videoListView.stopRefresh();
		// loadLocalVideos tells whether a cache was shown, and the error page appears only when
		// none was. The toast appears in both cases.
		if (!activity.loadLocalVideos()) {
			activity.loadErrLayout.showError(true);
		}
		ToastUtil.show(activity, "获取章节列表失败");
	}
}
