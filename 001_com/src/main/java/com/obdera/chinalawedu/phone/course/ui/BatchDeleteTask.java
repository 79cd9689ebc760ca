/*
 * Worker thread for the downloaded screen. It removes the files and download records of the
 * selected videos. Then, on the UI thread, it dismisses the dialog and posts DELETE_DONE so the
 * screen reloads.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;

import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除已下载界面中选中的视频：删掉文件（目录）和下载记录，完成后关进度框并通知界面。
 */
class BatchDeleteTask extends Thread {
	private final DownloadEndActivity activity;
	private final ProgressDialog dialog;

	BatchDeleteTask(DownloadEndActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Works on a snapshot of downloadItems, not on the screen's list itself. Entries that are
		// not DownloadedVideo are skipped.
		ArrayList items = new ArrayList(activity.downloadItems);
		for (Object item : items) {
			if (item instanceof DownloadedVideo && ((DownloadedVideo) item).isSelected()) {
				DownloadedVideo video = (DownloadedVideo) item;
				String path = video.getDownloadPath();
				if (path != null) {
					delete(new File(path));
				}
				// The record is deleted under the screen's cwareId even when the path is null.
				CourseDownloadDao.deleteDownload(activity.cwareId, video.getVideoId());
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				// A new DownloadEndHandler is bound to the main looper, so DELETE_DONE is handled
				// there.
				new DownloadEndHandler(activity).sendEmptyMessage(DownloadEndHandler.DELETE_DONE);
			}
		});
	}

	/**
	 * Deletes depth-first, children before their parent, because a non-empty directory cannot be
	 * deleted. A plain file has null children and is deleted directly.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
