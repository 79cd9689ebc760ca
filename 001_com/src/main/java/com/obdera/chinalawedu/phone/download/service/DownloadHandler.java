/*
 * Turns each download message into a broadcast and adds side effects by message type. Progress (5)
 * writes the downloaded size and updates the notification. Completion (8) marks the video finished
 * and reports stats. Messages 8, 7 and -1 also cancel the notification and free the current slot,
 * so a DownloadWorker can start the next item. Any other message, such as 6, is only broadcast.
 */
package com.obdera.chinalawedu.phone.download.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.cwarepackage.download.DownloadQueue;
import com.obdera.lib.widget.ProgressNotifier;

import java.util.Map;

/**
 * 下载的消息（obj 为 Map：cwareID、index、videoId，进度时另有 downloadSize、size、percent）：
 * 进度更新通知栏并广播；完成记下载完成、上报统计；出错或完成后下载列表中的下一个。
 * 广播 "com.obdera.frame.downloadUpdate"，cmd 为消息的 what（-1、5、6、7、8），另带 cwareID、index。
 */
class DownloadHandler extends Handler {
	private final DownloadService service;
	private final ProgressNotifier notifier;

	DownloadHandler(DownloadService service) {
		this.service = service;
		// One notifier serves the handler's whole lifetime and is reused across downloads; cancel
		// is called each time a download ends.
		this.notifier = ProgressNotifier.create(service, "下载", R.drawable.ic_launcher);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// obj must be this Map, or the next lines throw. For what 5 the "percent" value is
		// unboxed, so a missing percent also throws.
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		String cwareId = (String) map.get("cwareID");
		String videoId = (String) map.get("videoId");
		Intent intent = new Intent("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", msg.what);
		intent.putExtra("cwareID", cwareId);
		intent.putExtra("index", (Integer) map.get("index"));
		if (msg.what == 5) {
			int percent = (Integer) map.get("percent");
			intent.putExtra("downloadSize", (Integer) map.get("downloadSize"));
			intent.putExtra("size", (Integer) map.get("size"));
			intent.putExtra("percent", percent);
			DownloadQueue.getDownloadDao().updateDownloadSize(cwareId, videoId, (Integer) map.get("downloadSize"));
			notifier.update(percent, videoId);
		} else if (msg.what == 8) {
			DownloadQueue.getDownloadDao().setFinished(cwareId, videoId);
			service.reportStats();
		}
		service.sendBroadcast(intent);
		// The broadcast has already gone out here, so listeners hear of the end before the next
		// download is started.
		if (msg.what == 8 || msg.what == 7 || msg.what == -1) {
			notifier.cancel();
			finishCurrent(cwareId, videoId);
		}
	}

	/** 当前课件下完（或失败）：移出下载列表，下载下一个 */
	private void finishCurrent(String cwareId, String videoId) {
		// Locks service.app, the same lock DownloadWorker takes, so clearing the current ware
		// cannot interleave with picking the next one.
		synchronized (service.app) {
			// The slot is cleared only if it still holds this cware and video. A message for some
			// other video leaves the current download alone; the worker started below then returns
			// because the slot is busy.
			if (service.app.getCurrentWare() != null && service.app.getCurrentWare().getCwareId().equals(cwareId)
					&& service.app.getCurrentWare().getVideoId().equals(videoId)) {
				service.app.getDownloadingList().remove(service.app.getCurrentWare());
				service.app.setCurrentWare(null);
			}
		}
		// The worker runs on its own thread and returns at once if the list is empty or a ware is
		// current.
		new Thread(new DownloadWorker(service)).start();
	}
}
