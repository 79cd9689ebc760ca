/*
 * Under the service.app lock, makes the first item of the downloading list current if nothing is
 * current yet. The item stays in the list until DownloadHandler removes it when its download ends.
 */
package com.obdera.chinalawedu.phone.download.service;

import com.obdera.chinalawedu.phone.course.bean.CourseWareInfo;

import java.util.List;

/** 空闲时取下载列表的第一个作为当前课件开始下载（一次只下载一个） */
class DownloadWorker implements Runnable {
	private final DownloadService service;

	DownloadWorker(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		synchronized (service.app) {
			List<CourseWareInfo> list = service.app.getDownloadingList();
			if (service.app.getCurrentWare() != null || list.isEmpty()) {
				return;
			}
			service.app.setCurrentWare(list.get(0));
		}
		// startDownload runs after the lock is released, so a slow start does not block
		// DownloadHandler or other workers.
		service.startDownload();
	}
}
