/*
 * Deletes the selected downloads off the UI thread. Afterward, on the UI thread, it dismisses the
 * dialog, clears the deleting flag, and reloads the groups, the list and the selection state.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;

import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.frame.util.FileUtil;

import java.util.ArrayList;

/** 删除选中的下载：停下它，删掉保存目录和下载记录；做完后重新加载列表 */
class DeleteDownloadThread extends Thread {
	private final DownloadingActivity activity;
	private final ProgressDialog waitDialog;

	DeleteDownloadThread(DownloadingActivity activity, ProgressDialog waitDialog) {
		this.activity = activity;
		this.waitDialog = waitDialog;
	}

	@Override
	public void run() {
		// Iterates a copy of the group list, while each group's items list is read as it stands.
		for (DownloadGroup group : new ArrayList<DownloadGroup>(activity.downloadGroups)) {
			for (DownloadItem item : group.getItems()) {
				if (!item.isSelected()) {
					continue;
				}
				// Each selected item is paused before its files and record are removed, so
				// downloadManager must not be null here.
				activity.downloadManager.pause(item.getCwareId(), item.getVideoId());
				if (item.getPath() != null) {
					FileUtil.delete(item.getPath());
				}
				CourseDownloadDao.deleteDownload(item.getCwareId(), item.getVideoId());
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				waitDialog.dismiss();
				// deleting is cleared only on the UI thread, after every delete has finished.
				activity.deleting = false;
				activity.loadDownloadGroups();
				activity.refreshGroupList();
				activity.updateSelectionState();
			}
		});
	}
}
