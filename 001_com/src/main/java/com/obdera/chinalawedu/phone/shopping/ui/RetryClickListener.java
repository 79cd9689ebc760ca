/*
 * Click handler that retries the selected-courses screen by calling its loadCourses.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.view.View;

/**
 * 已选课程页面的重试: 重新取选课提示并显示已选课程
 */
class RetryClickListener implements View.OnClickListener {

	private final HasSelectedActivity activity;

	RetryClickListener(HasSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCourses();
	}
}
