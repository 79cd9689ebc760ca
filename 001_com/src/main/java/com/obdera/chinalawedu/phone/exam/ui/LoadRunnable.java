/*
 * Reloads the questions on the activity, unless it is finishing by the time the runnable runs.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 重新加载题目
 */
class LoadRunnable implements Runnable {
	private final ErrorOrStoreActivity activity;

	LoadRunnable(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.loadQuestions();
		}
	}
}
