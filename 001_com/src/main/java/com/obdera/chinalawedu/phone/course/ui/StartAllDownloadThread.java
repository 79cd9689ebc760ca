/*
 * Runs on a worker thread. For each item not already downloading, it builds a Cware from the
 * item's ids, name, media type and save path. It starts that Cware through the activity with the
 * given path and the current uid, then sets the item's status to 2. Afterwards, on the UI thread,
 * it closes the wait dialog, clears batchStarting and redraws.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;
import com.obdera.classroom.cwarepackage.Cware;

import java.util.ArrayList;

/**
 * 全部开始：把列表中每个没在下载的视频交给下载器（保存目录是它的下载记录里的，地址按下载的媒体类型取缓存的），
 * 做完后关掉等待框、刷新列表。
 */
class StartAllDownloadThread extends Thread {
	private final DownloadingActivity activity;
	private final String path;
	private final ProgressDialog waitDialog;

	StartAllDownloadThread(DownloadingActivity activity, String path, ProgressDialog waitDialog) {
		this.activity = activity;
		this.path = path;
		this.waitDialog = waitDialog;
	}

	@Override
	public void run() {
		// Loops over copies of the group and item lists, so changes made to the originals while it
		// runs cannot break the iteration.
		for (DownloadGroup group : new ArrayList<DownloadGroup>(activity.downloadGroups)) {
			for (DownloadItem item : new ArrayList<DownloadItem>(group.getItems())) {
				if (activity.downloadManager.isDownloading(item.getCwareId(), item.getVideoId())) {
					continue;
				}
				Cware ware = new Cware();
				ware.setCwareId(item.getCwareId());
				ware.setVideoId(item.getVideoId());
				ware.setFileName(item.getName());
				ware.setMediaType(item.getMediaType());
				ware.setSavePath(item.getPath());
				// Media type 1 takes the audio url; any other type takes the video url.
				ware.setDownloadUrl(item.getMediaType() == 1 ? item.getAudioUrl() : item.getVideoUrl());
				activity.startDownloadItem(ware, path, AppConfig.getUid());
				item.setDownloadStatus(2);
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				waitDialog.dismiss();
				activity.batchStarting = false;
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
