/*
 * Parses the download-info reply on the main thread. When code is 1, it copies downloadState and
 * remainDays into the activity's fields and stores the state for the current subject and user. Any
 * parse failure is only logged, so the activity keeps its earlier values.
 */
package com.obdera.chinalawedu.phone.course.ui;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.frame.log.Logger;

import org.json.JSONObject;

/**
 * 课程下载信息的回复（同播放页）：{"code":1,"downloadState":1,"remainDays":0}。
 * downloadState 为 1 时可以下载，否则 remainDays 为距可下载的天数；状态存入数据库，点击下载时读它。
 */
class DownloadUrlListener implements Response.Listener<String> {
	private final DownloadVideoActivity activity;

	DownloadUrlListener(DownloadVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.optInt("code") == 1) {
				// A missing downloadState keeps the current value, but a missing remainDays resets
				// the field to 0.
				activity.courseState = json.optInt("downloadState", activity.courseState);
				activity.daysUntilAvailable = json.optInt("remainDays", 0);
				CourseDownloadDao.saveCourseStatus(AppConfig.getSubjectId(), AppConfig.getUserId(),
						activity.courseState);
			}
		} catch (Exception e) {
			Logger.error("DownloadVideoActivity", "下载信息解析失败" + e.toString());
		}
	}
}
