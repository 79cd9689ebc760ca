/*
 * Forwards the course callback to the activity's onSuccess with a null argument.
 */
package com.obdera.chinalawedu.phone.app.ui;

/**
 * 课程页“课程”页取到课件后：刷新“做题”页
 */
class DefaultCallback implements CwareActivity.Callback {
	private final CwareActivity activity;

	DefaultCallback(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call() {
		activity.onSuccess(null);
	}
}
