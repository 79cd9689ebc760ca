/*
 * Reloads the drafts into the activity when run, but not once the activity is finishing.
 */
package com.obdera.chinalawedu.phone.faq.ui;

/** 草稿变了：重新载入草稿 */
class RefreshTask implements Runnable {

	private final DraftActivity activity;

	RefreshTask(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.fillData();
		}
	}
}
