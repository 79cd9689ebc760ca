/*
 * Handles NewCourseTask results on NewCourseActivity.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.course.task.NewCourseTask;
import com.obdera.frame.widget.ToastUtil;

/** NewCourseTask 的结果：关掉进度框，显示存下的最新课件（失败时先提示） */
class CourseHandler extends Handler {
	private final NewCourseActivity activity;

	CourseHandler(NewCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		if (msg.what == NewCourseTask.FAILED) {
			ToastUtil.show(activity, "获取最新课件失败");
		}
		// Courses are shown after a failure too, so whatever the store held before stays on
		// screen.
		activity.showCourses();
	}
}
