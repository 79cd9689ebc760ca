/*
 * Keeps one process-wide list of pending downloads, and the head of that list is the download in
 * progress. add appends an entry, remove drops a finished or stopped one, and getCurrentTask gives
 * the head so the service knows what to start next. Entries are matched by the pair of courseware
 * id and video id. Every public method synchronizes on the class, so UI threads and download
 * threads may use the list at once.
 */
package com.obdera.frame.cwarepackage.download;

import com.obdera.frame.cwarepackage.download.bean.DownloadInfo;
import com.obdera.frame.cwarepackage.download.dao.DownloadDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务（DownloadService）的任务队列：一次只下载队首一个，完成、出错或暂停后下载下一个。
 * 界面（CwareDownloadManager）往里加任务，下载服务取队首。
 */
public class DownloadQueue {
	private static final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
	private static DownloadDao downloadDao;

	public static synchronized DownloadDao getDownloadDao() {
		if (downloadDao == null) {
			downloadDao = new DownloadDao();
		}
		return downloadDao;
	}

	/** 队首（正在下载）的任务，队列为空时为 null */
	public static synchronized DownloadInfo getCurrentTask() {
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** 队列中所有任务（副本） */
	public static synchronized List<DownloadInfo> getTasks() {
		// Callers get a snapshot, so iterating it cannot clash with later adds or removes.
		return new ArrayList<DownloadInfo>(tasks);
	}

	/** 加到队尾；同一课件的同一视频已在队列中时不再加。返回加入前队列是否为空 */
	public static synchronized boolean add(DownloadInfo info) {
		// The result is whether the list was empty before the call, even when the item was a
		// duplicate and was not added.
		boolean wasEmpty = tasks.isEmpty();
		if (find(info.getCwareId(), info.getVideoId()) == null) {
			tasks.add(info);
		}
		return wasEmpty;
	}

	/** 从队列中去掉这个视频的任务 */
	public static synchronized void remove(String cwareId, String videoId) {
		DownloadInfo info = find(cwareId, videoId);
		if (info != null) {
			tasks.remove(info);
		}
	}

	public static synchronized void clear() {
		tasks.clear();
	}

	/**
	 * Called only from synchronized methods, so it runs under the class lock.
	 */
	private static DownloadInfo find(String cwareId, String videoId) {
		for (DownloadInfo info : tasks) {
			if (info.getCwareId().equals(cwareId) && info.getVideoId().equals(videoId)) {
				return info;
			}
		}
		return null;
	}
}
