/*
 * Result callback for a course-list request: on success it passes the list, with the activity's
 * last uid and course id, to loadNearUsers; on failure it shows the server error. Both cases are
 * skipped once the activity is finishing.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;

import java.util.List;

/** 同学的课程取到：弹出课程框；取不到时提示服务器错误 */
class CourseListCallback implements ResultCallback<List<Course2>> {
	private final NearbyUserActivity activity;

	CourseListCallback(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<Course2> courses) {
		if (!activity.isFinishing()) {
			activity.loadNearUsers(activity.lastUid, activity.lastCourseId, courses);
		}
	}

	@Override
	public void onFailure(int errCode) {
		if (!activity.isFinishing()) {
			activity.showServerError();
		}
	}
}
