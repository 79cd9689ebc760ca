/*
 * Saves the server's chapters and videos, marks the fetch time, and then reloads from local
 * storage. The list therefore shows what was stored, not the response object itself.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.frame.config.RequestTimer;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;

import java.util.HashMap;
import java.util.List;

/** 服务器给的课件章节和视频：存入课件视频表，记下这次取的时间，重新显示列表 */
class CourseInfoListener implements Response.Listener<HashMap> {
	private final DownLoadListActivity activity;

	CourseInfoListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap response) {
		CourseQuery.saveVideos(activity.cwareId, activity.cwId, (List<VideoPart>) response.get("videoParts"),
				(List<DownloadedVideo>) response.get("videos"));
		// The timer key joins the path, user id and cwId with no separators. For example, user
		// "u1" and cw "c9" give "/Course/getCourseDetailu1c9", so the mark is kept per user and
		// course.
		RequestTimer.mark("/Course/getCourseDetail" + PageExtra.getUserId() + activity.cwId);
		activity.loadLocalVideos();
		activity.refreshList();
	}
}
