/*
 * Closes the course dialog and opens the learning report for the chosen course. The report is for
 * the user in lastUid, which RequestLiveListener sets before the course list is loaded.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.user.view.NearbyDialog;

/** 课程框的“学习报告”：打开这位同学这门课的学习报告 */
class ReportItemClickListener implements NearbyDialog.OnCourseClickListener {
	private final NearbyUserActivity activity;
	private final NearbyDialog dialog;

	ReportItemClickListener(NearbyUserActivity activity, NearbyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCourseClick(Course2 course) {
		dialog.dismiss();
		activity.lastCourseId = course.getCourseId();
		activity.openCourseReport(activity.lastUid, course.getCourseId(), course.getCourseName());
	}
}
