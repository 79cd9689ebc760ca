/*
 * Plain value object for one queued download. The list position, courseware and video ids, name,
 * file URL and courseware URL are fixed when it is built, and only the downloaded size can change
 * later. DownloadQueue tells entries apart by courseware id and video id.
 */
package com.obdera.frame.cwarepackage.download.bean;

/**
 * 下载队列中的一项：列表中的位置（index）、课件、视频、下载地址和已下载的大小。
 */
public class DownloadInfo {
	private int index;
	private String url;
	private String name;
	private String cwareId;
	private String videoId;
	private String cwareUrl;
	private int downloadSize;

	public DownloadInfo(int index, String cwareId, String videoId, String name, String url, String cwareUrl) {
		this.index = index;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.name = name;
		this.url = url;
		this.cwareUrl = cwareUrl;
	}

	public int getIndex() {
		return index;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
}
