/*
 * Extends DownloadedVideo with five list-only fields and no logic of its own. VideoDao.newVideo
 * sets downloadFlag, and readDownload sets watched and totalSize.
 */
package com.obdera.chinalawedu.phone.course.entity;

/**
 * 旧的下载列表（download.ui.DownLoadListActivity）中的一个视频：在 DownloadedVideo 之上加
 * 能否下载（downloadFlag &gt; 0 表示有下载地址）、是否看过、总大小、正在解压和时长。
 * 下载状态：0 未下载，1 已下载，2 下载中，4 暂停（有未下完的部分）。
 */
public class Video extends DownloadedVideo {
	/**
	 * Own version id, because this subclass adds serialized fields to those of DownloadedVideo.
	 */
	private static final long serialVersionUID = 1L;

	private int downloadFlag;
	private boolean watched;
	private int totalSize;
	private boolean unzipping;
	private int length;

	public int getDownloadFlag() {
		return downloadFlag;
	}

	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	/**
	 * Set from the download row's size by VideoDao, which leaves the inherited size field
	 * untouched.
	 */
	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public boolean isUnzipping() {
		return unzipping;
	}

	public void setUnzipping(boolean unzipping) {
		this.unzipping = unzipping;
	}

	/** 时长（秒），不知道时为 0 */
	public int getLength() {
		return length;
	}
}
