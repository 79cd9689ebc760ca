/*
 * Records the chosen course on the activity, where CourseListCallback later reads it as
 * lastCourseId, and tells the dialog to mark the same course, so both stay in step.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.user.view.NearbyDialog;

/** 课程框里点一门课：选中它 */
class CourseItemClickListener implements NearbyDialog.OnCourseClickListener {
	private final NearbyUserActivity activity;
	private final NearbyDialog dialog;

	CourseItemClickListener(NearbyUserActivity activity, NearbyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCourseClick(Course2 course) {
		activity.lastCourseId = course.getCourseId();
		dialog.setCourseId(course.getCourseId());
	}
}
