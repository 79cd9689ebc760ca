/*
 * Finishes one package import on the main looper from the extraction result. It updates the
 * activity's task status, success count and list, then chains to importNext.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.frame.cwarepackage.core.ZipTask;

/**
 * 包解出后（what 1，obj 为视频目录）记下下载记录和视频，需要时取课件信息，记为成功；
 * 解压失败（what 0）记为失败。然后导下一个包。
 */
class ImportHandler extends Handler {
	private final ActivationActivity activity;

	ImportHandler(ActivationActivity activity) {
		// Binding to the main looper lets the background extraction thread create this handler
		// while handleMessage still runs on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.cancelled) {
			return;
		}
		// successCount grows only on the what 1 path. saveCwareFiles and ensureCwareRecord run
		// before the status becomes DONE.
		if (msg.what == 1) {
			activity.saveCwareFiles((String) msg.obj);
			activity.ensureCwareRecord();
			activity.currentTask.setStatus(ZipTask.DONE);
			activity.successCount++;
		} else {
			activity.currentTask.setStatus(ZipTask.UNZIP_FAILED);
		}
		activity.refreshList();
		activity.importNext();
	}
}
