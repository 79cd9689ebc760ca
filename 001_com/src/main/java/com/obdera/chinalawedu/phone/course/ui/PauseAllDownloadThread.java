/*
 * Calls stopAll on a background thread, then switches to the UI thread to update list items and
 * close the wait dialog.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;

import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;

/** 全部暂停：停下全部下载，列表中未完成的都记为暂停，做完后关掉等待框、刷新列表 */
class PauseAllDownloadThread extends Thread {
	private final DownloadingActivity activity;
	private final ProgressDialog waitDialog;

	PauseAllDownloadThread(DownloadingActivity activity, ProgressDialog waitDialog) {
		this.activity = activity;
		this.waitDialog = waitDialog;
	}

	@Override
	public void run() {
		activity.downloadManager.stopAll();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (DownloadGroup group : activity.downloadGroups) {
					for (DownloadItem item : group.getItems()) {
						// Statuses above 1 become 4; items with status 0 or 1 keep their value.
						if (item.getDownloadStatus() > 1) {
							item.setDownloadStatus(4);
						}
					}
				}
				waitDialog.dismiss();
				// The adapter may not exist yet, and the null check skips the redraw in that case
				// instead of throwing.
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
