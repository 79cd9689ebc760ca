/*
 * One download job, identified by cwareId and video id, with its URL and target file. The UI
 * thread sets the stopped and paused flags while a Downloader worker polls them, which is why they
 * are volatile. The finished flag and the task's own monitor let a newer task for the same video
 * wait until this task's worker has exited.
 */
package com.obdera.download.down;

import java.io.File;
import java.io.Serializable;

/**
 * 一个下载任务：课件 id、视频 id、下载地址和保存位置。
 */
public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String cwareId;
	private final String id;
	private final String url;
	private final String savePath;
	private final String fileName;
	private volatile boolean stopped = false;
	private volatile boolean paused = false;
	private transient boolean finished = false;

	public DownloadTask(String cwareId, String id, String url, String savePath, String fileName) {
		this.cwareId = cwareId;
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	public String getCwareId() {
		return cwareId;
	}

	/** 视频 id */
	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return new File(savePath, fileName);
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		stopped = true;
	}

	/** 只暂停这一个任务（停止时不广播全部停止） */
	public void pause() {
		// Setting stopped as well makes the worker exit; paused only tells it not to broadcast the
		// stop.
		paused = true;
		stopped = true;
	}

	public boolean isPaused() {
		return paused;
	}

	/** 下载线程退出了（下载器用：同一视频的新任务等旧的退出） */
	synchronized void markFinished() {
		// notifyAll wakes every thread blocked in awaitFinished.
		finished = true;
		notifyAll();
	}

	synchronized void awaitFinished() throws InterruptedException {
		// The loop keeps a spurious wakeup from returning before markFinished has run.
		while (!finished) {
			wait();
		}
	}

	/**
	 * Only cwareId and id count, so a lookup task built with a null URL and null paths finds the
	 * running one.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadTask)) {
			return false;
		}
		DownloadTask other = (DownloadTask) o;
		return String.valueOf(cwareId).equals(String.valueOf(other.cwareId))
				&& String.valueOf(id).equals(String.valueOf(other.id));
	}

	@Override
	public int hashCode() {
		return (String.valueOf(cwareId) + "/" + id).hashCode();
	}
}
