/*
 * Gives the selected-courses screen the error handling of CourseTipsErrorListener, adding nothing
 * of its own.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

/**
 * 已选课程页面的请求出错: 同 CourseTipsErrorListener
 */
class SelectedErrorListener extends CourseTipsErrorListener {

	SelectedErrorListener(HasSelectedActivity activity) {
		super(activity);
	}
}
