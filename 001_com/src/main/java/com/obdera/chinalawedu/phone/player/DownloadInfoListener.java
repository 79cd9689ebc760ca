/*
 * Parses the download-info reply, copies the download state and remaining days into the controller
 * and saves the state under the subject id and current user id.
 */
package com.obdera.chinalawedu.phone.player;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.frame.log.Logger;

import org.json.JSONObject;

/**
 * 课程下载信息的回复：{"code":1,"downloadState":1,"remainDays":0}。
 * downloadState 为 1 时可以下载，否则 remainDays 为距可下载的天数。
 */
class DownloadInfoListener implements Response.Listener<String> {
	private final PlayController controller;

	DownloadInfoListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code 1 is applied; any other reply leaves the controller unchanged.
			if (json.optInt("code") == 1) {
				// A missing downloadState keeps the current status, while a missing remainDays
				// resets the days to 0.
				controller.courseStatus = json.optInt("downloadState", controller.courseStatus);
				controller.remainingDays = json.optInt("remainDays", 0);
				CourseDownloadDao.saveCourseStatus(controller.subjectId, AppConfig.getUserId(),
						controller.courseStatus);
			}
		} catch (Exception e) {
			// Malformed JSON ends here and is only logged.
			Logger.error(controller.logTag, "下载信息解析失败" + e.toString());
		}
	}
}
