/*
 * Parses the download-info reply itself, so bad JSON is only logged. When code is 1, it updates
 * the activity's courseStatus from downloadState and saves it for the current user.
 */
package com.obdera.chinalawedu.phone.download.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.frame.log.Logger;

import org.json.JSONObject;

/**
 * 课程的下载信息 {"code":1,"downloadState":n,"remainDays":n}：downloadState 为 1 时课程可以下载，
 * 记下它（与播放页相同）。
 */
class DownloadUrlListener implements Response.Listener<String> {
	private final DownLoadListActivity activity;

	DownloadUrlListener(DownLoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("code") == 1) {
				// A missing downloadState keeps the previous status, and that same value is saved
				// again below.
				activity.courseStatus = json.optInt("downloadState", activity.courseStatus);
				CourseDownloadDao.saveCourseStatus(PageExtra.getMobile(), PageExtra.getUserId(), activity.courseStatus);
			}
		} catch (Exception e) {
			Logger.error("DownloadUrlListener", "下载信息解析失败" + e.toString());
		}
	}
}
