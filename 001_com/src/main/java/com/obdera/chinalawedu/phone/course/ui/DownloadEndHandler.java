/*
 * Main-looper handler for the downloaded screen.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 已下载界面的 handler：批量删除结束（what 1）后重新读列表。
 */
class DownloadEndHandler extends Handler {
	static final int DELETE_DONE = 1;
	private final DownloadEndActivity activity;

	DownloadEndHandler(DownloadEndActivity activity) {
		// Binding to the main looper lets the handler be created on any thread and still update
		// views.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DELETE_DONE) {
			// Clears the busy flag and the selection count first, then reloads the items and
			// redraws.
			activity.batchDeleting = false;
			activity.selectedCount = 0;
			activity.loadDownloadItems();
			activity.refreshList();
			activity.updateSelectionState();
		}
	}
}
